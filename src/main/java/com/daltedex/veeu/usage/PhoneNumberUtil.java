/*
 * Reads the device's line number and subscriber ID from TelephonyManager, keeps each last result
 * in a public static field, and falls back to "N/A" when the lookup throws.
 */
package com.daltedex.veeu.usage;

import android.content.Context;
import android.telephony.TelephonyManager;

public class PhoneNumberUtil {
	public static String mNumber;
	public static String mImsi;
	public static final String NONE = "N/A";

	public static final String GetTelephoneNumber(Context context) {
		// The field is reset first so a failed lookup leaves "N/A" in it; whatever getLine1Number
		// returns, including null, is stored and returned unchanged.
		mNumber = NONE;
		boolean Ok = true;
		try {
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			mNumber = telephonyManager.getLine1Number();
		} catch (Exception e) {
			e.printStackTrace();
			Ok = false;
		}
		if (Ok == false) {
		    return NONE;
		}
		return mNumber;
	}

	public static final String GetTelephoneIMSI(Context context) {
		// Same pattern as the number lookup, reading getSubscriberId instead.
		mImsi = NONE;
		boolean Ok = true;
		try {
			TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			mImsi = telephonyManager.getSubscriberId();
		} catch (Exception e) {
			e.printStackTrace();
			Ok = false;
		}
		if (Ok == false) {
			return NONE;
		}
		return mImsi;
	}

}
