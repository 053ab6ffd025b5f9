/*
 * Static hook that accepts a Throwable and then returns.
 */
package com.daltedex.presentation.sdk.utils;

public class ExceptionUtil {
	public static void handleException(Throwable throwable) {
	}
}
