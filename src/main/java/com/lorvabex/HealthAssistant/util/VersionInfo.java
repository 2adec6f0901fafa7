/*
 * Reads the installed package's version name through PackageManager. It returns an empty string
 * when the name is null or the package lookup fails.
 */
package com.lorvabex.HealthAssistant.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 当前应用版本信息
 */
public class VersionInfo {

	/**
	 * 返回 AndroidManifest 中的 versionName，取不到时返回 ""
	 */
	public static String getCurrentVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}
}
