/*
 * Main control screen for the pet: a row of buttons swaps one panel view into controlPanel, opens
 * the PK screen or offers online gifts. It builds its UI only when GameApp reports the game alive;
 * otherwise it returns to FaceActivity and finishes. It sets LastInstance and the
 * IsGameOperActivityInFrount flag on create, start and resume and clears them on pause and
 * destroy, and updateViewData refreshes the coin counts from the user account.
 */
package com.elbenex.soppet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradator.common.ValviRiaActivity;
import com.dradator.common.NetworkUtil;
import com.dradator.common.view.dialogs.DialogUtil;
import com.kuguo.ad.KuguoAdsManager;
import com.elbenex.soppet.biz.GameApp;
import com.elbenex.soppet.biz.data.UserAccount;
import com.elbenex.soppet.views.FoodListView;
import com.elbenex.soppet.views.GuaJiView;
import com.elbenex.soppet.views.SkillListView;
import com.elbenex.soppet.views.StatusOverviewView;
import com.elbenex.soppet.views.StudyListView;
import com.elbenex.soppet.views.WorkListView;

public class GameOperActivity extends ValviRiaActivity{
	/**
	 * Points at this screen from start or resume until pause, and is null otherwise.
	 */
	public static GameOperActivity LastInstance;
	public ViewGroup controlPanel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		KuguoAdsManager.getInstance().setCooId(this,"YOUR_KUGUO_COO_ID");
	   KuguoAdsManager.getInstance().receivePushMessage(this, true);// 注册后台消息推送
	   KuguoAdsManager.getInstance().showKuguoSprite(this, 0);
	   KuguoAdsManager.getInstance().setKuzaiPosition(false, 300);
	 
		// finish does not stop onCreate, so the else keeps the view setup from running on this
		// path, where no content view is set.
		if(GameApp.isStillAlive()==false){
			Intent startupIntent=new Intent(this,FaceActivity.class);
			startActivity(startupIntent);
			finish();
		}
		else{
			LastInstance=this;
			GameApp.IsGameOperActivityInFrount=true;
			setContentView(R.layout.gameview);		
			controlPanel = (ViewGroup) findViewById(R.id.controlPanel);
			
			findViewById(R.id.btnStatus).setOnClickListener(new View.OnClickListener() {								
		    	public void onClick(View sender) {
		    		// Each panel button clears the container first, so the chosen panel replaces
		    		// the previous one instead of stacking under it.
		    		controlPanel.removeAllViews();
		    		controlPanel.addView(new StatusOverviewView(GameOperActivity.this));
				}
			});		
			findViewById(R.id.btnFeed).setOnClickListener(new View.OnClickListener() {								
		    	public void onClick(View sender) {
		    		controlPanel.removeAllViews();
		    		controlPanel.addView(new FoodListView(GameOperActivity.this));
				}
			});
			findViewById(R.id.btnStudy).setOnClickListener(new View.OnClickListener() {								
		    	public void onClick(View sender) {
		    		controlPanel.removeAllViews();
		    		controlPanel.addView(new StudyListView(GameOperActivity.this));
				}
			});				
			findViewById(R.id.btnWork).setOnClickListener(new View.OnClickListener() {								
		    	public void onClick(View sender) {
		    		controlPanel.removeAllViews();
		    		controlPanel.addView(new WorkListView(GameOperActivity.this));
				}
			});	
			findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {								
		    	public void onClick(View v) {
		    		finish();
				}
			});	
			findViewById(R.id.btnSkill).setOnClickListener(new View.OnClickListener() {								
		    	public void onClick(View v) {
		    		controlPanel.removeAllViews();
		    		controlPanel.addView(new SkillListView(GameOperActivity.this));
				}
			});	
			findViewById(R.id.btnGuaji).setOnClickListener(new View.OnClickListener() {								
		    	public void onClick(View v) {
		    		controlPanel.removeAllViews();
		    		controlPanel.addView(new GuaJiView(GameOperActivity.this));
				}
			});	
			findViewById(R.id.btnPk).setOnClickListener(new View.OnClickListener() {								
		    	public void onClick(View v) {
		    		Intent intent = new Intent(GameOperActivity.this, PkWorldActivity.class);
		            GameOperActivity.this.startActivity(intent);
				}
			});	
			
			findViewById(R.id.btnGift).setOnClickListener(new View.OnClickListener() {								
		    	public void onClick(View v) {
		    		// With no usable network, the user is asked to open the settings; otherwise a
		    		// notice is shown, and the offer screen is opened through the Runnable passed
		    		// with it.
		    		if(NetworkUtil.isNetworkAvailable(GameOperActivity.this)==false)
		    			NetworkUtil.confirmOpenNetwork("请检查网络设置","需要在线领取宝石、金币奖励噢~~\n是否打开网络设置？");
		    		else{
		    			DialogUtil.showInfoDialog("提示",
		    					"每日您都可以获得快速为您的宠物赚取大量宝石噢！（按照提示完成优质软件体验后即可）。",
		    					new Runnable() {									
		    						public void run() {
		    							GameApp.getInstance().PurcharseService.showOffer();
		    						}
		    					});  
		    		}
				}
			});	
			updateViewData();
			
			controlPanel.addView(new StatusOverviewView(this));
		}
	}  
	/**
	 * Posts to the UI thread, so callers on other threads can use it; the account is read fresh
	 * each time, with userPrice shown as coins and onlinePrice as online coins.
	 */
	public void updateViewData(){
		runOnUiThread(new Runnable() {			
			public void run() {
				UserAccount ua= GameApp.getInstance().DataRepo.getUserAccount();
				((TextView)findViewById(R.id.tvCoinsNum)).setText(ua.getUserPrice()+"");
				((TextView)findViewById(R.id.tvOnlineCoinsNum)).setText(ua.getOnlinePrice()+"");
			}
		});
	}
	@Override
	protected void onResume() {
		// Each resume starts an asynchronous online score update through the purchase service
		// before the screen comes back.
		GameApp.getInstance().PurcharseService.updateScoreOnlineAsync();
		GameApp.IsGameOperActivityInFrount=true;
		LastInstance=this;
		super.onResume();
	}
	@Override
	protected void onStart() {
		GameApp.IsGameOperActivityInFrount=true;
		LastInstance=this;
		super.onStart();
	}
	@Override
	protected void onDestroy() {
		GameApp.IsGameOperActivityInFrount=false;
		super.onDestroy();
		LastInstance=null;
	}	
	@Override
	protected void onPause() {
		GameApp.IsGameOperActivityInFrount=false;
		LastInstance=null;
		super.onPause();
	}	
}
