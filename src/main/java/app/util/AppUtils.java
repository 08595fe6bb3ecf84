package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import app.core.RequestManager;
import app.network.ApiException;

import com.bumptech.glide.Glide;
import com.dorvevex.holofan.App;
import com.dorvevex.holofan.model.Response;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AppUtils {

	public static String currentTimestamp() {
		Calendar cal = Calendar.getInstance();
		// Locale.ENGLISH keeps the digits ASCII on every device; the fixed-width pattern sorts
		// chronologically as text.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH);
		return sdf.format(cal.getTime());
	}

	// Work runs on the io scheduler, results arrive on the main thread.
	public static <T> ObservableSource<T> passThrough(Observable<T> upstream) {
		return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	// Same threading as passThrough; a successful response (code 1) passes its data on, any other
	// fails with its message.
	public static <T> ObservableSource<T> unwrap(Observable<Response<T>> upstream) {
		return upstream.subscribeOn(Schedulers.io())
				.flatMap(response -> response.code == 1
						? Observable.just(response.data)
						: Observable.<T>error(new ApiException(response.msg)))
				.observeOn(AndroidSchedulers.mainThread());
	}

	public static void showToast(int resId) {
		Toast.makeText(App.instance, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(String text) {
		Toast.makeText(App.instance, text, Toast.LENGTH_SHORT).show();
	}

	// Glide.with returns the app's RequestManager through GeneratedAppGlideModuleImpl.
	public static RequestManager with(Context context) {
		return (RequestManager) Glide.with(context);
	}

	// Deletes the folder with everything in it.
	public static void deleteDir(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteDir(file);
			}
		}
		dir.delete();
	}

	public static void copyFile(String src, String dst) throws IOException {
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dst);
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
		out.close();
		in.close();
	}

	// Written as JPEG, which Glide decodes whatever the file name's extension.
	public static void saveBitmap(Bitmap bitmap, File dir, String fileName) throws IOException {
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.flush();
		out.close();
	}

	// QQ client package names
	static {
		String[] packageNames = new String[]{
			"com.tencent.mobileqq",
			"com.tencent.mobileqqi",
			"com.tencent.minihd.qq",
			"com.tencent.qqlite",
			"com.tencent.qq.kddi",
			"com.tencent.tim",
			"com.tencent.eim"
		};
	}
}
