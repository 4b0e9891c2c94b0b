/*
 * Reports facts about the installed app and the device: the APK's zip comment, OS release, default
 * language, version name and code, package name, and the debuggable flag. The version methods
 * share getPackageInfo, which looks up this app's own package.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

public class PackageInfoUtils {
	/**
	 * Opens the installed APK at the package code path as a zip and returns its archive comment,
	 * which may be null. Below KitKat, or on IOException, it returns a fixed string from
	 * StringCipher.
	 */
	public static String getZipComment(Context context){
		File file = new File(context.getPackageCodePath());
		try {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				try (ZipFile zipFile = new ZipFile(file)) {
					return zipFile.getComment();
				}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return StringCipher.StringDecoder.decode(new byte[]{}, "");
	}
	public static String getSystemVersion(){
		return Build.VERSION.RELEASE;
	}
	public static String getLocaleLanguage(){
		Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}
	public static String getVersionName(Context context){
		return getPackageInfo(context).versionName;
	}
	/**
	 * From API 28 the long version code is read and converted back to int by parsing its decimal
	 * text.
	 */
	public static int getVersionCode(Context context){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode()));
		}
		return getPackageInfo(context).versionCode;
	}
	public static String getPackageName(Context context){
		// Debuggable builds report a fixed string instead of the real package name.
		if (isDebug(context)) return StringCipher.StringDecoder.decode(new byte[]{}, "");
		return context.getPackageName();
	}
	/**
	 * Returns null if the package lookup fails.
	 */
	public static PackageInfo getPackageInfo(Context context){
		PackageInfo pi = null;
		PackageManager pm = context.getPackageManager();
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}
	public static boolean isDebug(Context c) {
		ApplicationInfo info = c.getApplicationInfo();

		if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
			return true;

		return false;
	}
}
