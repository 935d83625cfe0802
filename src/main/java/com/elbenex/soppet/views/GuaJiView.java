/*
 * Shows the idle-practice screen, with a running timer and three practice options. Each option
 * starts practice after confirmation or, while practice runs, stops it. initialize reads the pet
 * status to set isPractising, the button labels and which buttons are enabled. It also starts a
 * Handler ticker that shows the time elapsed since petGrowupLogic.startPractiseTime. Stopping and
 * a confirmed start both call initialize again, so the screen follows the new status. The chosen
 * option is kept in petGrowupLogic.GuaJiLevel, which also picks which button becomes the stop
 * button.
 */
package com.elbenex.soppet.views;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradator.common.view.dialogs.DialogUtil;
import com.elbenex.soppet.R;
import com.elbenex.soppet.biz.GameApp;
import com.elbenex.soppet.biz.PetGrowupLogic;
import com.elbenex.soppet.biz.data.PetRecord;
import com.elbenex.soppet.biz.data.PetStatus;
import com.elbenex.soppet.biz.data.UserAccount;

/**
 * 宠物挂机的视图，展示修炼时间和可以修炼的项目；在此进入修炼过程或停止当前修炼过程
 * 
 */
public class GuaJiView extends RelativeLayout {

	/**
	 * True only while practice is active. The ticker stops re-posting itself once this
	 * is false.
	 */
	private boolean isPractising = false;

	public GuaJiView(Context context) {
		super(context);
		LayoutInflater.from(getContext()).inflate(R.layout.guaji, this);
		initialize();
	}

	public void initialize() {
		final TextView timeBoard = (TextView) findViewById(R.id.timeBoard);
		timeBoard.setText("00:00:00");

		final Handler handler = new Handler();
		final Runnable r = new Runnable() {
			@Override
			public void run() {
				if (!isPractising) {
					handler.removeCallbacks(this);
				} else {
					// Example: 90,061,000 ms elapsed gives day 1, hour 1, minute 1 and second 1,
					// shown as 01:01:01; whole days are dropped from the display, so hours run
					// from 00 to 23.
					long timespan = System.currentTimeMillis() - GameApp.getInstance().petGrowupLogic.startPractiseTime;
					int day = (int) (timespan *1.0F / 1000 / 60 / 60 / 24);
					int hour = (int) (timespan * 1.0F / 1000 / 60 / 60) - day * 24;
					int minute = (int) (timespan * 1.0F / 1000 / 60) - day * 24 * 60 - hour * 60;
					int second = (int) (timespan / 1000.0F - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60);

					String shour = hour >= 10 ? hour + "" : "0" + hour;
					String sminute = minute >= 10 ? minute + "" : "0" + minute;
					String ssecond = second >= 10 ? second + "" : "0" + second;
					String time = shour + ":" + sminute + ":" + ssecond;
					timeBoard.setText(time);

					// Re-posting keeps the board updating until isPractising is false, and then
					// the next run removes the callback.
					handler.post(this);
				}
			}
		};
		// postAtTime takes a time on the uptime clock, so 1000 ms after boot has already passed
		// and the first run happens at once.
		handler.postAtTime(r, 1000);

		final PetRecord petRecord = GameApp.getInstance().DataRepo.getPetRecord();
		final Button btnGuaJiA = (Button) findViewById(R.id.btnGujiA);
		final Button btnGuaJiB = (Button) findViewById(R.id.btnGujiB);
		final Button btnGuaJiC = (Button) findViewById(R.id.btnGujiC);

		btnGuaJiA.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each option sets the level before confirmAndGuaji, so a started practice records
				// which button will later show stop. The arguments are minutes, coins, cs and exp;
				// option A, for example, passes 20, 3, 0 and 20.
				GameApp.getInstance().petGrowupLogic.GuaJiLevel = 1;
				confirmAndGuaji(20, 3, 0, 20);
			}
		});

		btnGuaJiB.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GameApp.getInstance().petGrowupLogic.GuaJiLevel = 2;
				confirmAndGuaji(20, 6, 2, 40);
			}
		});
		btnGuaJiC.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GameApp.getInstance().petGrowupLogic.GuaJiLevel = 3;
				confirmAndGuaji(20, 9, 3, 60);
			}
		});

		// 状态 5：正在挂机修炼
		if (petRecord.getPetStatus() != PetStatus.PET_PRACTISING) {
			// Outside practice all three buttons act as start buttons. In practice only the button
			// for GuaJiLevel 1 to 3 stays enabled, as stop.
			isPractising = false;
			btnGuaJiA.setText("开始");
			btnGuaJiB.setText("开始");
			btnGuaJiC.setText("开始");
			btnGuaJiA.setEnabled(true);
			btnGuaJiB.setEnabled(true);
			btnGuaJiC.setEnabled(true);
		} else {
			isPractising = true;
			btnGuaJiA.setEnabled(false);
			btnGuaJiB.setEnabled(false);
			btnGuaJiC.setEnabled(false);
			switch (GameApp.getInstance().petGrowupLogic.GuaJiLevel) {
			case 1:
				btnGuaJiA.setText("停止");
				btnGuaJiA.setEnabled(true);
				break;
			case 2:
				btnGuaJiB.setText("停止");
				btnGuaJiB.setEnabled(true);
				break;
			case 3:
				btnGuaJiC.setText("停止");
				btnGuaJiC.setEnabled(true);
				break;
			}

		}
	}

	/**
	 * Acts as a toggle. During practice any enabled button stops it. Otherwise a pet that is not
	 * idle gets an info dialog, and an idle pet gets a confirmation first.
	 */
	protected void confirmAndGuaji(final int minutes, final int coins, final int cs, final int exp) {
		// While practising only the stop button is enabled, so any click reaching here is a stop.
		if (isPractising) {
			GameApp.getInstance().petGrowupLogic.stopPractise();
			isPractising = false;
			initialize();
		} else {
			PetRecord petRecord = GameApp.getInstance().DataRepo.getPetRecord();
			// 状态 1：空闲
			if (petRecord.getPetStatus()!=PetStatus.PET_IDLE){
				// The pet must be idle to start; otherwise the dialog names the current status and
				// the current task's name.
				DialogUtil.showInfoDialog("宠物在做别的事情！", "宠物当前正在"+PetStatus.getStatusDesp(petRecord.getPetStatus())+"("+GameApp.getInstance().petGrowupLogic.currentTask.getGoodName()+")");
				return;
			}else{
				DialogUtil.showDialog("确认挂机", "愉快的挂机修行即将开始，挂机期间您可以随时停止挂机哦：）", new Runnable() {
	
					@Override
					public void run() {
						PetRecord petRecord = GameApp.getInstance().DataRepo.getPetRecord();
						UserAccount ua = GameApp.getInstance().DataRepo.getUserAccount();
						// Strength is compared with cs, and the user's total price with coins;
						// each shortfall shows its own message.
						if (petRecord.getCurrentStrength() < cs) {
							alertMessage("体力值不足，开始修炼此项目至少需要" + cs + "点体力值!");
						}
						if (ua.getUserTotalPrice() < coins) {
							alertMessage("金币、宝石不足，开始修炼此项目至少需要" + coins + "个金币或宝石!");
						}
						PetGrowupLogic growLogic = GameApp.getInstance().petGrowupLogic;
						growLogic.tryPetPractise(minutes, coins, cs, exp);
	
						// Re-reading the status here turns the pressed button into stop if
						// tryPetPractise set the pet to practising.
						GuaJiView.this.initialize();
					}
				}, null);
			}
			
		}

	}

	private void alertMessage(String msg) {
		DialogUtil.showInfoDialog("提示", msg);
	}

}
