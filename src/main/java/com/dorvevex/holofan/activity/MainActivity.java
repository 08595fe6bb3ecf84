/*
 * Runs the main screen: a radio-group bar switches between two tab fragments, while startup checks
 * a package server for a newer app build and newer firmware. onCreate binds the views and creates
 * the disposables container that every request is added to. It then starts the firmware check and
 * the app version query, and finally starts and binds ConnectionService, whose bound instance is
 * posted on EventBus and whose events keep the devices tab label current. downloadApplication
 * writes the APK, asks for unknown-source install rights on Android O and later, and hands the
 * file to installApk. downloadFirmware saves the file and records it in the local DAO, and
 * onDestroy undoes the registration, binding and subscriptions.
 */
package com.dorvevex.holofan.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

import app.action.BaseActivity;
import app.action.PackageDownloadListener;
import app.action.UnknownSourcesClickListener;
import app.network.ApiClient;
import app.network.ProgressResponseBody;
import app.network.error.ErrorHandler;
import app.util.AppUtils;

import com.dorvevex.holofan.App;
import com.dorvevex.holofan.R;
import com.dorvevex.holofan.fragment.DeviceFragment;
import com.dorvevex.holofan.fragment.MediasFragment;
import com.dorvevex.holofan.model.PackageInfo;
import com.dorvevex.holofan.model.PackageLocal;
import com.dorvevex.holofan.model.PackageLocalDao;
import com.dorvevex.holofan.service.ConnectionService;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.query.QueryBuilder;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Back presses move the task to the background instead of finishing, so the back key alone does
 * not reach onDestroy.
 */
public class MainActivity extends BaseActivity {
    /**
     * Filled by ButterKnife.bind in onCreate through MainActivity_ViewBinding, and null before
     * that call.
     */
    @BindView(R.id.nvg_bar_main)
    public RadioGroup mNavigationBar;
    /**
     * Its text is replaced with the device count in onEvent.
     */
    @BindView(R.id.devices)
    public RadioButton mDevices;

    /**
     * Id of the tab now shown, also used as its fragment tag through String.valueOf; -1 means no
     * tab has been shown yet, and the value is saved under "checkId" across recreation.
     */
    public int checkedId;
    /**
     * Set once the APK has been written, and read again by onActivityResult when request code
     * 10086 returns.
     */
    public String apkPath;
    /**
     * Created in onCreate and disposed in onDestroy; the nested write stages are added here too,
     * so destroying the activity disposes pending downloads.
     */
    public CompositeDisposable disposables;
    /**
     * Stays null until onServiceConnected runs, so readers such as onEvent must check for null.
     */
    public ConnectionService connectionService;
    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast only holds because the service returns its LocalBinder, meaning it runs in
            // this process.
            connectionService = ((ConnectionService.LocalBinder) service).getService();
            // Subscribers get the service from this event instead of binding it themselves.
            EventBus.getDefault().post(new ConnectionHolder(connectionService));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Event payload carrying the bound service; as a non-static inner class, each holder also
     * keeps a reference to this activity.
     */
    public class ConnectionHolder {
        public ConnectionService service;

        public ConnectionHolder(ConnectionService service) {
            this.service = service;
        }
    }

    /**
     * Returns null until the binding has completed.
     */
    public ConnectionService getConnectionService() {
        return connectionService;
    }

    @SuppressLint("WrongConstant")
    public final void downloadApplication(String url) {
        // The raw duration 10 passed here is why the WrongConstant lint check is suppressed above.
        Toast.makeText(this, "下载:" + url, 10).show();
        MaterialDialog.Builder progressBuilder = new MaterialDialog.Builder(MainActivity.this);
        progressBuilder.title(getResources().getString(R.string.app_progress_title));
        progressBuilder.content("");
        progressBuilder.contentGravity(GravityEnum.CENTER);
        // Determinate progress from 0 to 100
        progressBuilder.progress(false, 100, true);
        final MaterialDialog dialog = progressBuilder.show();
        dialog.setProgress(0);
        // Called from the thread reading the body, so the dialog update is posted to the UI
        // thread.
        final ProgressResponseBody.ProgressListener progressListener = (bytesRead, contentLength, done) ->
                runOnUiThread(() -> {
                    // Example: 2,500,000 of 10,000,000 bytes gives 2500000 * 100 / 10000000 = 25;
                    // when contentLength is not positive, the dialog is left unchanged.
                    int progress = (int) (bytesRead * 100.0F / contentLength);
                    if (contentLength > 0) dialog.setProgress(progress);
                });
        // Every download uses the same file name, so an earlier APK is deleted before the new one
        // is written.
        final File file = new File(App.instance.getPackageFolder(), "app.apk");
        if (file.exists()) {
            file.delete();
        }
        disposables.add(Observable.fromCallable(() -> {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Added as a network interceptor, so the progress-reporting wrapper is the body that
            // execute() returns.
            Interceptor interceptor = chain -> {
                Response originalResponse = chain.proceed(chain.request());
                Response.Builder responseBuilder = originalResponse.newBuilder();
                // Wrap the body so the dialog receives download progress
                responseBuilder.body(new ProgressResponseBody(originalResponse.body(), progressListener, 0));
                return responseBuilder.build();
            };
            builder.addNetworkInterceptor(interceptor);
            OkHttpClient okClient = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            Request request = requestBuilder.build();
            Call call = okClient.newCall(request);
            // Blocking call, made inside the callable.
            Response response = call.execute();
            // The failed response is closed before throwing so its connection is released; the
            // exception then reaches doOnError and ErrorHandler.
            if (!response.isSuccessful()) {
                response.close();
                Toast.makeText(this, response.message(), 10).show();
                throw new IOException("Unexpected code" + response);
            }
            // The body is returned unread; the next stage closes it through the try-with-resources
            // on its stream.
            return response.body();
        }).compose(AppUtils::passThrough)
                .doOnError(error -> Log.e("MainActivity dev", "downloadApplication: " + error.getMessage()))
                .subscribe(body -> disposables.add(Observable.fromCallable(() -> {
                    Log.d("dev", "downloadApplication: 下载apk");
                    InputStream in = body.byteStream();
                    // Try-with-resources closes both the body stream and the file, even when a
                    // read or write throws.
                    try (in; OutputStream outputStream = new FileOutputStream(file.getAbsolutePath())) {
                        byte[] data = new byte[4096];
                        int count = -1;
                        while ((count = in.read(data)) != -1)
                            outputStream.write(data, 0, count);
                    } catch (Exception e) {
                        Toast.makeText(this, e.getMessage(), 10).show();
                        Log.e("dev", "downloadFirmware: " + e.getMessage());
                    }
                    // The dialog is dismissed whether or not the write succeeded, before the
                    // install step runs.
                    dialog.dismiss();
                    apkPath = file.getAbsolutePath();
                    return true;
                }).compose(AppUtils::passThrough)
                        .doOnError(error -> {
                            dialog.dismiss();
                            Toast.makeText(this, error.getMessage(), 10).show();
                        })
                        .subscribe(result -> {
                            if (result) {
                                Toast.makeText(this, "下载成功", 10).show();
                                File apkFile = new File(apkPath);
                                Log.d("dev", "installApkO: ");
                                // From Android O, the user must allow this app to install unknown
                                // apps. Without that right, the dialog sends the user on through
                                // UnknownSourcesClickListener, and onActivityResult installs
                                // apkPath when request code 10086 returns.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    if (this.getPackageManager().canRequestPackageInstalls()) {
                                        Log.d("dev", "8.0手机已经拥有安装未知来源应用的权限，直接安装！");
                                    } else {
                                        Log.d("dev", "installApkO: 获取未知来源");
                                        MaterialDialog.Builder permissionBuilder = new MaterialDialog.Builder(MainActivity.this);
                                        permissionBuilder.title("权限获取");
                                        permissionBuilder.content("安装应用需要打开安装未知来源应用权限，请去设置中开启权限");
                                        permissionBuilder.positiveText("确定");
                                        permissionBuilder.onPositive(new UnknownSourcesClickListener(this));
                                        permissionBuilder.show();
                                        // Installation is left to onActivityResult.
                                        return;
                                    }
                                }
                                // Reached below Android O, or when the install right is already
                                // granted.
                                installApk(this, apkFile.getAbsolutePath());
                            }
                        })), new ErrorHandler()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while this activity is in front.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // app_quit is false for the whole life of this activity; onDestroy sets it to true.
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(App.instance).edit();
        edit.putBoolean("app_quit", false);
        edit.apply();
        // Must be created before checkFirmwareUpdate and the query below, because both add to it.
        disposables = new CompositeDisposable();
        checkFirmwareUpdate();
        int version = Integer.parseInt("1.1.3.8".replace(".", ""));
        // JSON body carrying platform 4 and the package name, built with String.format.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), String.format("{\"platform\":%1$d,\"packagename\":\"%2$s\"}", 4, "com.dorvevex.3ddisplay"));
        disposables.add(ApiClient.getPackageService().getApplication(body)
                .compose(AppUtils::unwrap)
                .doOnError(error -> Log.e("dev", "updateApplication: " + error.getMessage()))
                .subscribe(info -> {
                    // An update is offered only when the server version is strictly higher. The
                    // dialog ignores back and outside touches, and its button passes info to
                    // PackageDownloadListener.
                    if (version < info.version) {
                        MaterialDialog.Builder updateBuilder = new MaterialDialog.Builder(MainActivity.this);
                        updateBuilder.title(getResources().getString(R.string.app_update_title));
                        updateBuilder.content(info.description);
                        updateBuilder.cancelable(false);
                        updateBuilder.canceledOnTouchOutside(false);
                        updateBuilder.positiveText(getResources().getString(R.string.app_update_button));
                        updateBuilder.onPositive(new PackageDownloadListener(this, info));
                        updateBuilder.show();
                    }
                }, new ErrorHandler()));

        // Each tab's fragment is created once and tagged with its radio id. Switching hides the
        // previous fragment and then shows or adds the new one, so fragments are not recreated
        // when tabs change.
        mNavigationBar.setOnCheckedChangeListener((radioGroup, id) -> {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            Fragment fragment = fm.findFragmentByTag(String.valueOf(id));
            // Skipped on the first selection, when no tab has been shown yet.
            if (checkedId != -1) {
                Fragment lastFragment = fm.findFragmentByTag(String.valueOf(checkedId));
                // Hides the previously selected tab
                transaction.hide(lastFragment);
            }
            if (fragment == null) {
                switch (id) {
                    case R.id.devices:
                        fragment = new DeviceFragment();
                        break;
                    case R.id.medias:
                        fragment = new MediasFragment();
                        break;
                    // Unknown ids return before commit and before checkedId changes, so the queued
                    // hide is never committed.
                    default:
                        return;
                }
                transaction.add(R.id.content, fragment, String.valueOf(id));
            } else {
                // Shows the already added fragment
                transaction.show(fragment);
            }
            transaction.commit();
            // Updated only after the commit, so the next switch hides this fragment.
            checkedId = id;
        });
        // On first creation, checking the first button fires the listener above, which adds that
        // button's fragment. After recreation, the fragment manager restores the tagged fragments,
        // and the saved id lets the next switch hide the right one.
        if (savedInstanceState == null) {
            checkedId = -1;
            ((RadioButton) mNavigationBar.getChildAt(0)).setChecked(true);
        } else {
            checkedId = savedInstanceState.getInt("checkId");
        }

        // Registration lets onEvent receive ConnectionService messages.
        EventBus.getDefault().register(this);
        // Starting the service as well as binding it keeps it running after unbindService in
        // onDestroy.
        startService(new Intent(this, ConnectionService.class));
        bindService(new Intent(this, ConnectionService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate in reverse: sets the quit flag, unregisters from EventBus, unbinds the
        // service and disposes every pending request.
        super.onDestroy();
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(App.instance).edit();
        edit.putBoolean("app_quit", true);
        edit.apply();
        EventBus.getDefault().unregister(this);
        unbindService(connection);
        disposables.dispose();
    }

    /**
     * Delivered on the main thread, so the label is set directly. Codes 257 and 258 are accepted
     * and ignored, 513 and 514 refresh the devices label, and any other code does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionService.EventMessage message) {
        switch (message.code) {
            case 257:
            case 258:
                break;
            case 513:
            case 514:
                if (connectionService != null) {
                    int count = connectionService.getDeviceAddresses().size();
                    String text;
                    // Example: no addresses shows all_devices; three addresses shows
                    // all_devices_with_count formatted with 3.
                    if (count == 0) {
                        text = getString(R.string.all_devices);
                    } else {
                        text = getString(R.string.all_devices_with_count, count);
                    }
                    mDevices.setText(text);
                }
                break;
        }
    }

    /**
     * Reads the local record for platform 1 and type 1, then publishes its version in
     * App.localFirmwareVersion, or 0 when there is none. It then asks the server for firmware.
     * Example: local 3 and server 5 delete the record, reset the version to 0 and download; local
     * 5 and server 5 return without downloading; no record always downloads.
     */
    public void checkFirmwareUpdate() {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                String.format("{\"type\":%1$d,\"platform\":%2$d}", 1, 1));
        QueryBuilder<PackageLocal> query = App.instance.getDaoSession().getPackageLocalDao().queryBuilder();
        query.where(PackageLocalDao.Properties.PlatformId.eq(1), PackageLocalDao.Properties.Type.eq(1));
        PackageLocal local = query.build().unique();
        App.localFirmwareVersion = local == null ? 0 : local.getVersion();
        disposables.add(ApiClient.getPackageService().getFirmware(body)
                .compose(AppUtils::unwrap)
                .doOnError(error -> Log.e("dev", "updateFirmware: " + error.getMessage()))
                .subscribe(info -> {
                    Log.d("dev", "updateFirmware: " + info.path);
                    if (null != local) {
                        if (local.getVersion() < info.version) {
                            // The old record must go first because downloadFirmware inserts the
                            // new one under the same key.
                            App.instance.getDaoSession().getPackageLocalDao().deleteByKey(local.getId());
                            App.localFirmwareVersion = 0;
                        } else {
                            return;
                        }
                    }
                    // The download URL is the fixed host joined with the server's relative path.
                    String url = "https://www.update-server.example" + "/" + info.path;
                    downloadFirmware(url, info);
                }, new ErrorHandler()));
    }

    public void downloadFirmware(final String url, final PackageInfo info) {
        // Named after the type, so type 1 becomes 1.pov, replacing any earlier file of that type.
        final File firmwareFile = new File(App.instance.getPackageFolder(), info.type + ".pov");
        if (firmwareFile.exists()) {
            firmwareFile.delete();
        }
        disposables.add(Observable.fromCallable(() -> {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            OkHttpClient okClient = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            Request request = requestBuilder.build();
            Call call = okClient.newCall(request);
            Response response = call.execute();
            if (!response.isSuccessful()) {
                Log.e("MainActivity dev", "downloadFirmware: " + response);
                response.close();
                throw new IOException("Unexpected code" + response);
            }
            return response.body();
        }).compose(AppUtils::passThrough)
                .doOnError(error -> Log.e("MainActivity dev", "downloadFirmware: " + error.getMessage()))
                .subscribe(body -> disposables.add(Observable.fromCallable(() -> {
                    InputStream in = body.byteStream();
                    // The DAO record is inserted only after the whole body is written and inside
                    // the same try. If the write fails, no record is added and
                    // localFirmwareVersion keeps its earlier value.
                    try (in; OutputStream out = new FileOutputStream(firmwareFile.getAbsolutePath())) {
                        byte[] data = new byte[4096];
                        int count;
                        while ((count = in.read(data)) != -1)
                            out.write(data, 0, count);
                        AbstractDao dao = App.instance.getDaoSession().getPackageLocalDao();
                        PackageLocal newLocal = new PackageLocal(info.platform_id, info.name,
                                info.packagename, info.type, info.version,
                                firmwareFile.getAbsolutePath(), info.description);
                        // The record's key is its type, matching the deleteByKey in
                        // checkFirmwareUpdate.
                        newLocal.setId((long) info.type);
                        dao.insert(newLocal);
                        App.localFirmwareVersion = newLocal.getVersion();
                    } catch (Exception e) {
                        Log.e("dev", "downloadFirmware: " + e.getMessage());
                    }
                    // A placeholder result; the empty subscriber below ignores it.
                    return new Object();
                }).compose(AppUtils::passThrough)
                        .subscribe(object -> {
                        }))));
    }

    /**
     * From Android N, the file is shared through the FileProvider authority with read permission
     * granted to the installer; older versions pass a file Uri directly. FLAG_ACTIVITY_NEW_TASK
     * lets a non-activity context start the install screen.
     */
    public static void installApk(Context context, String filename) {
        Log.d("dev", "installApk: ");
        try {
            File apkfile = new File(filename);
            Intent install = new Intent();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                install.setAction(Intent.ACTION_VIEW);
                install.addCategory(Intent.CATEGORY_DEFAULT);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri apkUri = FileProvider.getUriForFile(context, "com.dorvevex.holofan.fileprovider", apkfile);
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                install.setAction(Intent.ACTION_VIEW);
                install.addCategory(Intent.CATEGORY_DEFAULT);
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                install.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            }
            context.startActivity(install);
        } catch (Exception e) {
            // Any exception, such as a path the provider does not cover or no activity to handle
            // the intent, only shows a toast.
            Toast.makeText(context, "文件解析失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static entry point that forwards to the instance method on the given activity.
     */
    public static void startDownload(MainActivity activity, String url) throws IOException {
        activity.downloadApplication(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Installs the APK written by the last download; other request codes are ignored.
            case 10086:
                installApk(this, apkPath);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        this.moveTaskToBack(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by onCreate, so the listener knows which tag to hide after recreation.
        outState.putInt("checkId", this.checkedId);
    }
}
