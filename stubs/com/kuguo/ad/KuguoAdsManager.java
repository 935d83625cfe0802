/*
 * Stand-in for the ad SDK: it shows no ads and only logs each call it gets.
 */
package com.kuguo.ad;

import android.content.Context;
import android.util.Log;

public class KuguoAdsManager {
	private static final String TAG = "KuguoAdsManager";
	private static final KuguoAdsManager instance = new KuguoAdsManager();

	public static KuguoAdsManager getInstance() {
		return instance;
	}

	public void setCooId(Context context, String cooId) {
		Log.i(TAG, "setCooId");
	}

	public void receivePushMessage(Context context, boolean receive) {
		Log.i(TAG, "receivePushMessage");
	}

	public void showKuguoSprite(Context context, int type) {
		Log.i(TAG, "showKuguoSprite");
	}

	public void setKuzaiPosition(boolean left, int y) {
		Log.i(TAG, "setKuzaiPosition");
	}
}
