/*
 * An empty RelativeLayout that only passes its Context to the superclass.
 */
package com.elbenex.soppet.views;

import android.content.Context;
import android.widget.RelativeLayout;

public class PkScenceView extends RelativeLayout
{
	public PkScenceView(Context context)
	{
		super(context);
	}
}
