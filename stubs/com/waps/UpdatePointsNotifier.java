/*
 * Stand-in for the offer-wall SDK's points callback.
 */
package com.waps;

public interface UpdatePointsNotifier {
	void getUpdatePoints(String state, int points);

	void getUpdatePointsFailed(String msg);
}
