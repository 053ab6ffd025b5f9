/*
 * Reports whether the active network is connected over Wi-Fi or mobile data, using the context
 * from DataChannel's assist.
 */
package com.daltedex.noah.ararat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

	public static class NetworkStatus {
		public final boolean isWifi;
		public final boolean isMobile;

		public NetworkStatus(boolean isWifi, boolean isMobile) {
			this.isWifi = isWifi;
			this.isMobile = isMobile;
		}
	}

	public static NetworkStatus getNetworkStatus() {
		ConnectivityManager cm = null;
		try {
			cm = (ConnectivityManager) DataChannel.getInstance().getAssist().getContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch (Exception e) {
		}
		NetworkInfo info = null;

		if (cm != null) {
			try {
				info = cm.getActiveNetworkInfo();
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}

		boolean isWifi = false;
		boolean isMobile = false;

		// A missing connectivity service, a SecurityException, no active network or a disconnected
		// one all give false for both flags. Other network types also give false for both.
		if (info == null || !info.isConnected()) {
			isWifi = isMobile = false;
		} else {
			isWifi = (info.getType() == ConnectivityManager.TYPE_WIFI);
			isMobile = (info.getType() == ConnectivityManager.TYPE_MOBILE);
		}

		return new NetworkStatus(isWifi, isMobile);
	}

}
