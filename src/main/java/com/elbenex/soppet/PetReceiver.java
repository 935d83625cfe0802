/*
 * Reacts to three broadcasts. On boot, it configures the ads library and shows its sprite. On the
 * pet toggle action, it flips the pet panel's visibility and posts a matching notification, or
 * posts a restart notification when the game is not running. The exit action is only logged.
 */
package com.elbenex.soppet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.kuguo.ad.KuguoAdsManager;
import com.elbenex.soppet.biz.GameApp;
import com.elbenex.soppet.views.PetSpritePanel;

public class PetReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {			
			// A broadcast without an action makes getAction() return null, and the resulting
			// NullPointerException is caught and printed below.
			if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
               	KuguoAdsManager.getInstance().setCooId(context, "YOUR_KUGUO_COO_ID");
				KuguoAdsManager.getInstance().receivePushMessage(context, true);
               	KuguoAdsManager.getInstance().showKuguoSprite(context,0);
               	KuguoAdsManager.getInstance().setKuzaiPosition(false, 300);
			}else if(intent.getAction().equals(IntentActionContract.HVPET)){				
				// PetSpritePanel.Current is only touched once the game reports itself both
				// initialized and still alive.
				if(GameApp.isInitialized()&&GameApp.isStillAlive()){
					if(PetSpritePanel.Current.getVisibility()==View.VISIBLE){
						PetSpritePanel.Current.setVisibility(View.GONE);
						
						GameApp.showNotification(context, context.getString(R.string.notify_visible));
					}else{
						PetSpritePanel.Current.setVisibility(View.VISIBLE);
						GameApp.showNotification(context, context.getString(R.string.notify_hide));
					} 
				}else{
					GameApp.showRestartNotify(context, context.getString(R.string.notify_restart)); 
				} 
			}else if(intent.getAction().equals(IntentActionContract.EXIT_GAME)){
				Log.i("spy","receive exitgame"); 
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		} 
	}
}
