/*
 * Two dialog helpers. One asks to confirm leaving and, on confirm, finishes the given activity and
 * logs a Umeng "Login" event whose value depends on whether a user id is set; the other shows a
 * centred custom dialog whose button copies a fixed string to the clipboard, shows a toast and
 * closes itself.
 */
package com.valvolor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.umeng.analytics.MobclickAgent;

public class myDialog {
	
	public static void myDialog_Finish(final Activity mActivity){
		AlertDialog mAlertDialog = new AlertDialog.Builder(mActivity).setMessage("           确定退出示例课堂吗 ?")
		.setPositiveButton("退 出", new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		mActivity.finish();
		// An empty or null MyDB.publicUid is reported as "No", any other value as "Yes".
		if(TextUtils.isEmpty(MyDB.publicUid)){
		MobclickAgent.onEvent(mActivity, "Login", "No");
		}else{
		MobclickAgent.onEvent(mActivity, "Login", "Yes");
		}
		}
		}).setNegativeButton("取 消", null).create();
		mAlertDialog.show();
		}
	
	public static void showWeixinDialog(final Context mContext) {
		final Dialog myDialog_weixin = new Dialog(mContext, R.style.TANCStyle);
		myDialog_weixin.setContentView(R.layout.dialog_weixin);
		Window window = myDialog_weixin.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle);
		TextView TVweixin = (TextView) myDialog_weixin
				.findViewById(R.id.dialog_weixin_button);
		TVweixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardManager cmb = (ClipboardManager) mContext
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText("example_wechat");
				MyToast.ShowToast(mContext, "复制微信号成功!");
				myDialog_weixin.cancel();

			}
		});

		myDialog_weixin.show();
	}
}
