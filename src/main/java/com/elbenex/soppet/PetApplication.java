/*
 * Application object that publishes itself in the static Current when constructed and owns one
 * shared LayoutParams for the pet overlay window. DesktopFloatActivity fills that shared instance
 * before adding the pet view, while getDefaultWindowLayoutParams builds a fresh set with the same
 * overlay settings, leaving width and height at their defaults.
 */
package com.elbenex.soppet;

import android.app.Application;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.elbenex.soppet.biz.GameApp;
import com.elbenex.soppet.biz.data.PetRecord;

public class PetApplication extends Application {
	public PetApplication() {
		// Set in the constructor, so Current is ready before any activity is created.
		Current = this;
		wmParams = new LayoutParams();
	}

	
	public static PetApplication Current;
	private LayoutParams wmParams;

	public WindowManager.LayoutParams getPetWindowParams() {
		return wmParams;
	}

	public PetRecord getCurrentPetStatus() {
		return GameApp.getInstance().DataRepo.getPetRecord();
	}

	public WindowManager getPetWindow() {
		return (WindowManager) getApplicationContext()
				.getSystemService(WINDOW_SERVICE);
	}
	public WindowManager.LayoutParams getDefaultWindowLayoutParams(){
	    WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        wmParams.type = LayoutParams.TYPE_PHONE;
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags =LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        wmParams.x =0;
        wmParams.y =0;
        
        return wmParams;
	}
}
