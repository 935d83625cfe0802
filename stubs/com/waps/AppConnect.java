/*
 * Stand-in for the offer-wall SDK's AppConnect: no offer wall and no server. It keeps the
 * points balance here, starting at 0 (unpaid); only a test's own call to addTestPoints raises it.
 * Like a network service, it answers on a thread of its own.
 */
package com.waps;

import android.content.Context;
import android.util.Log;

public class AppConnect {
	private static AppConnect instance;
	private int points;

	public static AppConnect getInstance(String appId, String channel, Context context) {
		return getInstance(context);
	}

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	/** For tests only: credits points as if offers had been completed. */
	public synchronized void addTestPoints(int amount) {
		points += amount;
	}

	public void setAdViewClassName(String className) {
	}

	public synchronized void getPoints(UpdatePointsNotifier notifier) {
		answer(notifier, points);
	}

	public void spendPoints(int amount, UpdatePointsNotifier notifier) {
		int balance;
		synchronized (this) {
			if (points < amount) {
				balance = -1;
			} else {
				points -= amount;
				balance = points;
			}
		}
		answer(notifier, balance);
	}

	/** A negative balance answers that the points were short. */
	private static void answer(final UpdatePointsNotifier notifier, final int balance) {
		new Thread(new Runnable() {
			public void run() {
				if (balance < 0) {
					notifier.getUpdatePointsFailed("not enough points");
				} else {
					notifier.getUpdatePoints("points", balance);
				}
			}
		}).start();
	}

	public void showOffers(Context context) {
		Log.i("AppConnect", "showOffers: this stand-in has no offer wall to show");
	}
}
