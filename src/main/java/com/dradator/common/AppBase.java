package com.dradator.common;

import android.app.Activity;
import android.content.Context;

/**
 * Holds the activity in front, which ValviRiaActivity registers, and the application context to
 * fall back on once no activity is in front.
 */
public class AppBase {
	private static volatile Activity currentActivity;
	private static volatile Context applicationContext;

	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
		applicationContext = activity.getApplicationContext();
	}

	/**
	 * Only the activity that is current is released, so a late release of an older activity
	 * leaves the newer one in place.
	 */
	public static void releaseCurrentActivity(Activity activity) {
		if (currentActivity == activity) {
			currentActivity = null;
		}
	}

	public static Context getContext() {
		Activity activity = currentActivity;
		return activity != null ? activity : applicationContext;
	}
}
