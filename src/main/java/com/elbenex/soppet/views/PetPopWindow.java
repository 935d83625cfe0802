/*
 * Shows a 300-px-wide yes/no popup with a chat-bubble background at the bottom center of the
 * parent's window. The overload without a Context inflates the popup with AppBase.getContext().
 */
package com.elbenex.soppet.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dradator.common.AppBase;
import com.elbenex.soppet.R;

public class PetPopWindow {

	public static void showConfirmWindow(View parent,final Runnable onYes,final Runnable onNo) {
		showConfirmWindow(AppBase.getContext(),parent,onYes,onNo);
	}
	
	public static void showConfirmWindow(Context ctx,View parent,final Runnable onYes,final Runnable onNo){
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popwinconfirmview, null, false);
		view.setBackgroundResource(R.drawable.chatbubble);
		// The last argument makes the popup focusable, so it takes key and touch input ahead of
		// the window below.
		final PopupWindow pw = new PopupWindow(view, 300, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		// Each button dismisses the popup, then runs its callback when non-null.
		view.findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pw.dismiss();
				if (onYes!=null){
					onYes.run();
				}
			}
		});
		view.findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pw.dismiss();
				if (onNo!=null){
					onNo.run();
				}
			}
		});
		

		// Setting a background on the popup also lets a touch outside dismiss it, and that path
		// runs neither callback.
		pw.setBackgroundDrawable(ctx.getResources().getDrawable(
				R.drawable.chatbubble));
		pw.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
