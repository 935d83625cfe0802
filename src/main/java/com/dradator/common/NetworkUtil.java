/*
 * Checks whether the device can pass data and, when it cannot, lets the user jump to the system
 * wireless settings through a yes/no dialog. isNetworkAvailable tests Wi-Fi and mobile first and
 * falls back to the active network; the dialog's yes button calls openNetworkSetting. The dialog,
 * the settings launch and the MAC lookup all go through AppBase.getContext(), so a current context
 * must be set before they run.
 */
package com.dradator.common;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dradator.common.log.LogRoot;

public class NetworkUtil {
	/**
	 * Returns true if Wi-Fi or mobile can pass data; the active network is checked only when
	 * neither can, so a connection of another type still counts as available.
	 */
	public static boolean isNetworkAvailable(Context ctx) {
		ConnectivityManager connectivityManager = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if(!isNetworkInfoCanPassData(mWifi) && !isNetworkInfoCanPassData(mMobile)){
			NetworkInfo netinfo=connectivityManager.getActiveNetworkInfo();
			if(!isNetworkInfoCanPassData(netinfo))
				return false;
		}
		return true;
	}
	public static void confirmOpenNetwork() {
		confirmOpenNetwork("没有可用的网络", "是否对网络进行设置？");
	}
	public static void confirmOpenNetwork(String title, String msg) {
		// The dialog is built on AppBase.getContext(), which ValviRiaActivity keeps set to the
		// activity in front.
		AlertDialog.Builder builder = new AlertDialog.Builder(AppBase.getContext()) 
		.setTitle(title)
		.setMessage(msg);

		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				openNetworkSetting();
			}
		}).setNeutralButton("否", new DialogInterface.OnClickListener() {						
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
			}
		}).show();
	}
	public static void openNetworkSetting()	{
		try
		{
			// The action given here is replaced by ACTION_VIEW below, and the explicit component
			// picks the settings screen; any failure to start it, such as that screen being
			// absent, is logged instead of thrown.
			Intent mIntent = new Intent("/");
			ComponentName comp = new ComponentName("com.android.settings","com.android.settings.WirelessSettings");
			mIntent.setComponent(comp);
			mIntent.setAction(Intent.ACTION_VIEW);
			AppBase.getContext().startActivity(mIntent);
		}
		catch(Exception ex)
		{
			LogRoot.getDebugLogger().error(ex);
		}
	}	
	/**
	 * A null info, which the platform returns for a network type the device lacks, counts as
	 * unable to pass data.
	 */
	private static boolean isNetworkInfoCanPassData(NetworkInfo netinfo) {
		return netinfo != null && netinfo.isAvailable() && netinfo.isConnected();
	}
	public static String getLocalMacAddress() {
		WifiManager wifi = (WifiManager) AppBase.getContext(). 
		getSystemService(Context.WIFI_SERVICE);  
		WifiInfo info = wifi.getConnectionInfo();  
		return info.getMacAddress();
	}
}
