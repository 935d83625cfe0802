/*
 * Builds the floating pet control panel shown in the window that
 * PetApplication.Current.getPetWindow() manages. Tab buttons clear the content area, controlPanel;
 * the status and feed tabs then add a new StatusOverviewView or FoodListView. The close button
 * removes the panel from that window. The drag bar moves the whole window by changing the x and y
 * of its layout params. On creation it shows the coin counts and opens the status tab.
 */
package com.elbenex.soppet.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbenex.soppet.PetApplication;
import com.elbenex.soppet.R;
import com.elbenex.soppet.biz.GameApp;
import com.elbenex.soppet.biz.data.UserAccount;

/**
 * 宠物控制面板
 * 
 */
public class PetControlView extends RelativeLayout {

	/**
	 * 控制面板宽
	 */
	public static final int VIEW_WIDTH = 280;
	/**
	 * 控制面板高
	 */
	public static final int VIEW_HEIGHT = 400;
	/**
	 * 底部操作条的高
	 */
	public static final int BOTTOM_HEIGHT = 30;

	public ViewGroup controlPanel;

	public PetControlView(Context context) {
		super(context);
		initialize();
	}

	private void initialize() {
		LayoutInflater.from(getContext()).inflate(R.layout.gameview, this);
		this.controlPanel = (ViewGroup) findViewById(R.id.controlPanel);
		findViewById(R.id.btnStatus).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View sender) {
						// Each tab builds a fresh view, so its content is reloaded on every press.
						controlPanel.removeAllViews();
						controlPanel
								.addView(new StatusOverviewView(getContext()));
					}
				});
		findViewById(R.id.btnFeed).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View sender) {
						controlPanel.removeAllViews();
						controlPanel.addView(new FoodListView(getContext()));
					}
				});
		findViewById(R.id.btnStudy).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View sender) {
						controlPanel.removeAllViews();
					}
				});
		findViewById(R.id.btnWork).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View sender) {
						controlPanel.removeAllViews();
					}
				});
		findViewById(R.id.btnClose).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PetApplication.Current.getPetWindow().removeView(
								PetControlView.this);
					}
				});

		findViewById(R.id.dragBar).setOnTouchListener(
				new OnTouchListener() {

					// isDragging is set only once movement passes the jitter threshold.
					private int lastX, lastY;
					private boolean isDragging;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							// A down press during a drag keeps the old reference point.
							if (!isDragging) {
								lastX = (int) event.getRawX();
								lastY = (int) event.getRawY();
							}
							// Returning true on down makes the bar receive the move and up events
							// that follow.
							return true;
						} else if (event.getAction() == MotionEvent.ACTION_UP) {
							isDragging = false;
						} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
							if (!isDragging) {
								float offsetx = event.getRawX() - lastX;
								float offsety = event.getRawY() - lastY;
								// 防抖动
								if ( Math.abs(offsetx)<2 &&  Math.abs(offsety)<2) {
									// Example: a down at (100, 200) followed by a move to (101,
									// 201) is ignored, while a move to (105, 200) starts the drag.
									return false;
								}
								isDragging = true;
							}

							if (isDragging) {
								WindowManager win = PetApplication.Current
										.getPetWindow();
								int newOffsetX = (int) event.getRawX();
								int newOffsetY = (int) event.getRawY();
								WindowManager.LayoutParams wl = PetApplication.Current
										.getPetWindowParams();
								// 距原点x
								wl.x += newOffsetX - lastX;
								// 距原点y
								wl.y += newOffsetY - lastY;
								// Updating the reference on each move makes every step add only
								// the distance since the last event; in the example the window
								// shifts 5 px right.
								lastX = newOffsetX;
								lastY = newOffsetY;
								win.updateViewLayout(PetControlView.this, wl);
							}
						}
						return false;
					}
				});
		updateViewData();
		controlPanel.addView(new StatusOverviewView(getContext()));
	}

	/**
	 * Shows the user price and the online price from the account. This class calls it only at
	 * creation, so it must be called again after they change.
	 */
	public void updateViewData() {
		UserAccount ua = GameApp.getInstance().DataRepo.getUserAccount(); 
		((TextView) this.findViewById(R.id.tvCoinsNum)).setText(ua.getUserPrice()+"");
		((TextView) this.findViewById(R.id.tvOnlineCoinsNum)).setText(ua.getOnlinePrice()+"");
	}
}
