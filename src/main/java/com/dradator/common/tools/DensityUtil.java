/*
 * Converts dp to whole pixels, rounded half up: 3 dp at density 1.5 gives 5.
 */
package com.dradator.common.tools;

import android.content.Context;

public class DensityUtil {
	public static int dp2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
