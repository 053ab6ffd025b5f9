/*
 * Keeps each entry's last-update time, in milliseconds, in the shared preferences file ararat
 * under the key lastupdate_ plus the entry name.
 */
package com.daltedex.noah.ararat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("InlinedApi")
class Setting {
	private static volatile Setting instance;

	private static final String PREF_NAME = "ararat";
	private static final String KEY_PREFIX = "lastupdate_";

	private SharedPreferences prefs;

	/**
	 * DataChannel.init must have run before the first call, because the constructor reads the
	 * context from the channel's assist.
	 */
	static Setting getInstance() {
		if (instance == null) {
			synchronized(Setting.class) {
				if (instance == null) {
					instance = new Setting();
				}
			}
		}
		return instance;
	}

	private Setting() {
		prefs = DataChannel.getInstance().getAssist().getContext().getSharedPreferences(PREF_NAME, Context.MODE_MULTI_PROCESS);
	}

	long getLastUpdate(String name) {
		String key = KEY_PREFIX + name; 
		// A name that was never stored returns zero, which lets the first shouldUpdate interval
		// check pass.
		return prefs.getLong(key, 0);
	}

	void setLastUpdate(String name, long value) {
		String key = KEY_PREFIX + name; 
		prefs.edit().putLong(key, value).commit();
	}
}
