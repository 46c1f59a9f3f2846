/*
 * Starts another app's activity by explicit component. When that throws and a download address is
 * given, it asks the user whether to download the app, then checks storage and hands the address
 * to myDonwload. openIE opens a link with whatever app handles ACTION_VIEW.
 */
package com.valvolor.util;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.valvolor.download.myDonwload;

public class OpenAPK {

	public static void openSoft(String mPackage, String mActivity, // 启动其他应用程序
			String mAPK, final Context mContext, final String softName, // softname指的是软件名称
			final String name, // 指的是从服务器获取下载地址是的网址名称
			String path) {

		ComponentName componetName = new ComponentName(mPackage, mActivity);
        
		try {
			
			Intent intent = new Intent();
			intent.setComponent(componetName);
			mContext.startActivity(intent);
		} catch (Exception e) {
			
			// With no mAPK, a failed launch ends silently and no dialog appears.
			if(mAPK != null) {
				
				new AlertDialog.Builder(mContext)
				.setMessage("您手机中没有安装" + softName + ",是否现在下载")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Storage is checked when the user taps "是", not when the dialog opens.
						if (!CheckSD.checkSDCardIsAvailable()) {

							MyToast.ShowToast(mContext, "外部存储空间不可用，请检查后再试");
						} else {
							
							myDonwload mDonwload = new myDonwload(mContext,
									mAPK, name);
							mDonwload.download(name, "正在下载");
						}
					}
				}).setNegativeButton("否", null).show();
			}

		}

	}

	// 利用手机的默认浏览器打开指定网页
	public static void openIE(String mUrl,Context context) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(mUrl));
		context.startActivity(intent);
	}
}
