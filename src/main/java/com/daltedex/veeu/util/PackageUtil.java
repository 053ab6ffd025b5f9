/*
 * Answers two questions from BiuSdk's context: whether the code is running as an embedded SDK, and
 * whether a given package is installed on the device.
 */
package com.daltedex.veeu.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.daltedex.veeu.BiuSdk;

import java.util.ArrayList;
import java.util.List;

public class PackageUtil
{
	/**
	 * Check if the current app is SDK.
	 */
	public static boolean isSDK()
	{
		// True when the host package name differs from the literal, or when the callback reports a
		// version code of 9999.
		return !BiuSdk.getContext().getPackageName().equals("veeu.watch.funny.video.vlog.moment") || BiuSdk.getBiuCallback().getVersionCode() == 9999;
	}

	public static boolean isAppInstalled(String packageName) {
		PackageManager pkgManager = BiuSdk.getContext().getPackageManager();
		// Gathers the names of all installed packages and then checks membership; a null list from
		// PackageManager gives false.
		List<PackageInfo> packageInfos = pkgManager
				.getInstalledPackages(0);
		List<String> packages = new ArrayList<>();
		if (packageInfos != null) {
			for (int i = 0; i < packageInfos.size(); ++i) {
				PackageInfo packageInfo = packageInfos.get(i);
				packages.add(packageInfo.packageName);
			}
		}
		return packages.contains(packageName);
	}
}
