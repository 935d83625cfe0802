/*
 * Charges and tracks the user's coins across two balances on UserAccount: local coins and online
 * points from the AppConnect SDK. cost tries local coins first and falls back to online points
 * only when a network is available. The points callback writes the fetched total back into the
 * account and refreshes the last open activity. The constructor starts a points fetch.
 */
package com.elbenex.soppet.biz;

import com.dradator.common.AppBase;
import com.dradator.common.NetworkUtil;
import com.elbenex.soppet.GameOperActivity;
import com.elbenex.soppet.biz.data.UserAccount;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

/**
 * 购买用途服务类
 */
public class PurcharseService implements UpdatePointsNotifier{

	/**
	 * The last fetched online balance: 0 before any callback, -1 after a failed fetch.
	 */
	private int points;
	public PurcharseService()
	{
		updateScoreOnlineAsync();
	}
	
	/**
	 * 消费costCoin个金币或宝石
	 */
	public boolean cost(int costCoin){
		// Payment is never split: with 30 local coins and 40 online points, a cost of 50 returns
		// false.
		boolean result = true;
		UserAccount ua = GameApp.getInstance().DataRepo.getUserAccount();
		if (ua.getUserPrice() >= costCoin) {
			ua.CostUserPrice(costCoin);

			GameApp.getInstance().DataRepo.saveUserAccount(ua);
		}

		else if (NetworkUtil.isNetworkAvailable(AppBase.getContext()) && ua.getOnlinePrice() >= costCoin) {

			AppConnect.getInstance(AppBase.getContext()).spendPoints(costCoin, this);

			// The stored online balance drops at once, without waiting for spendPoints to report
			// back through this notifier.
			ua.CostUserOnlinePrice(costCoin);
			GameApp.getInstance().DataRepo.saveUserAccount(ua);

		} else {
			result = false;
		}
		return result;
	}
	/**
	 * 给用户加上金币
	 */
	public boolean earn(int earnCoin){
		UserAccount ua = GameApp.getInstance().DataRepo.getUserAccount();
		ua.EarnUserPrice(earnCoin);
		GameApp.getInstance().DataRepo.saveUserAccount(ua);
		return true;
	}
	
	public void updateScoreOnlineAsync() {
		// The SDK is initialised with the app id before the context-only getInstance calls.
		AppConnect.getInstance("YOUR_WAPS_APP_ID", "waps", AppBase.getContext());
		AppConnect.getInstance(AppBase.getContext()).setAdViewClassName("com.elbenex.soppet.FlyView");
		AppConnect.getInstance(AppBase.getContext()).getPoints(this);
	}
	
	/**
	 * 获取积分，必须调用AppConnect.getPoints()才能用这个方法
	 * @return	-1 表示获取失败 
	 */
	public int getPoints(){
		return points;
	}
	
	/**
	 * 获取积分回调
	 */
	public void getUpdatePoints(String state, int points) {
		this.points = points;
		UserAccount ua = GameApp.getInstance().DataRepo.getUserAccount();
		ua.setOnlinePrice(points);
		GameApp.getInstance().DataRepo.saveUserAccount(ua);
		
		if(GameOperActivity.LastInstance != null)
		{
			GameOperActivity.LastInstance.updateViewData();
		}
	}

	/**
	 * 获取积分回调
	 */
	public void getUpdatePointsFailed(String msg){
		points = -1;
	}

	public void showOffer(){
		AppConnect.getInstance(AppBase.getContext()).showOffers(AppBase.getContext());
	}

	public int getOnlineCoins() {
		return points;
	}
	
}
