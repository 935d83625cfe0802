/*
 * Writes info, warn and error messages to the Android log under fixed tags; the exception overload
 * also prints the stack trace before logging the message.
 */
package com.dradator.common.log;

import android.util.Log;

public class DefaultLogger implements ILogger {
	public void info(String msg){
		Log.i("info", msg);
	}
	public void warn(String msg) {
		Log.w("warn", msg);
	}
	public void error(String msg) {
		Log.e("error", msg);
	}
	public void error(Exception ex) {
		ex.printStackTrace();
		try{
			Log.e("error", ex.getMessage());
		}
		catch(Exception e){
			ex.printStackTrace();
		}
	}
}
