package com.selbenix.pocketdisk.util;

import android.text.TextUtils;

public class AppUtils {
	/** True when no value is null or empty. */
	public static boolean areNotEmpty(String... values) {
		// With no arguments the result is true.
		for (String value : values) {
			if (TextUtils.isEmpty(value)) {
				return false;
			}
		}
		return true;
	}
}
