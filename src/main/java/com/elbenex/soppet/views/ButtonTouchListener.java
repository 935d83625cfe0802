/*
 * Runs the optional action when a touch ends with ACTION_UP, and returns false so the view still
 * handles the touch as usual.
 */
package com.elbenex.soppet.views;

import android.view.MotionEvent;
import android.view.View;

public class ButtonTouchListener implements View.OnTouchListener{
	public ButtonTouchListener(Runnable action) {
		this.action = action;
	}
	private Runnable action;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction()==MotionEvent.ACTION_UP){
			if (action!=null){
				action.run();
			}
		}
		return false;
	}

}
