package com.elbenex.soppet.views;

import com.dradator.common.view.dialogs.DialogUtil;

public class Indicator {
	/**
	 * The balance covered the price, but the coins were short and the gems could not be spent.
	 */
	public static void showOnlinePurcharseWrong() {
		DialogUtil.showInfoDialog("宝石支付失败", "金币不足，使用宝石支付没有成功，请检查网络后再试。");
	}
}
