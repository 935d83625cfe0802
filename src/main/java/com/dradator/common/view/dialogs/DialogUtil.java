/*
 * Shows alert dialogs on whatever context AppBase currently gives, with fixed Chinese button
 * labels: an info dialog with one button, or a yes/no dialog with two. Each button goes through
 * runOnClick, which guards against a null action.
 */
package com.dradator.common.view.dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dradator.common.AppBase;

/**
 * Dialogs on AppBase.getContext(). A given Runnable runs when its button is pressed; a null one
 * runs nothing.
 */
public class DialogUtil {
	public static void showInfoDialog(String title, String text) {
		showInfoDialog(title, text, null);
	}

	public static void showInfoDialog(String title, String text, Runnable onOk) {
		new AlertDialog.Builder(AppBase.getContext())
		.setTitle(title)
		.setMessage(text)
		.setPositiveButton("确定", runOnClick(onOk))
		.show();
	}

	public static void showDialog(String title, String text, Runnable onYes, Runnable onNo) {
		new AlertDialog.Builder(AppBase.getContext())
		.setTitle(title)
		.setMessage(text)
		.setPositiveButton("是", runOnClick(onYes))
		.setNegativeButton("否", runOnClick(onNo))
		.show();
	}

	/**
	 * Any button press still closes the dialog, since AlertDialog dismisses it after the listener
	 * runs, whether or not an action was given.
	 */
	private static DialogInterface.OnClickListener runOnClick(final Runnable action) {
		return new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				if (action != null) {
					action.run();
				}
			}
		};
	}
}
