package app.util;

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
