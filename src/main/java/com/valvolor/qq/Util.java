/*
 * Static helpers for QQLogin that post a result dialog or a short toast onto the given activity's
 * UI thread. The last dialog shown is kept in a static field so dismissDialog can close it later.
 */
package com.valvolor.qq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.Toast;

/**
 * Messages for the QQ sign-in (QQLogin). The listener may answer off the main thread, so
 * showResultDialog and toastMessage run on the activity's UI thread.
 */
public class Util {

	// 当前显示的对话框
	private static Dialog mDialog = null;

	// 显示登录结果
	public static void showResultDialog(final Activity mActivity, final String msg,
			final String title) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Replaces mDialog without closing an earlier one, so dismissDialog only reaches
				// the latest dialog.
				mDialog = new AlertDialog.Builder(mActivity).setTitle(title)
						.setMessage(msg).setNegativeButton("知道了", null).create();
				mDialog.show();
			}
		});
	}

	public static void toastMessage(final Activity mActivity, final String message) {
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(mActivity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 关闭当前对话框, 没有则什么也不做
	public static void dismissDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Cleared even when the dialog was already hidden, so a second call does nothing.
		mDialog = null;
	}
}
