package com.dradator.common.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.dradator.common.AppBase;

/**
 * The app's saved values, kept in its private preferences so they survive a restart.
 */
public class SimpleStorage {
	private static final String STORE_NAME = "simple_storage";

	private static SharedPreferences getStore() {
		return AppBase.getContext().getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * null when the key was never set.
	 */
	public static String getStringValue(String key) {
		return getStore().getString(key, null);
	}

	public static void setStringValue(String key, String value) {
		getStore().edit().putString(key, value).commit();
	}

	/**
	 * false when the key was never set.
	 */
	public static boolean getBoolValue(String key) {
		return getStore().getBoolean(key, false);
	}

	public static void setBoolValue(String key, boolean value) {
		getStore().edit().putBoolean(key, value).commit();
	}
}
