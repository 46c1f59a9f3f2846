/*
 * Turns every broadcast it receives into one fixed live-class reminder notification, ignoring the
 * intent's contents; tapping the notification opens MainActivity.
 */
package com.valvolor.more;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.valvolor_app.R;
import com.valvolor.activity.MainActivity;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context mContext, Intent intent) {
		setNotification(mContext, "直播课即将开始");
	}
	@SuppressLint("NewApi")
	public void setNotification(Context mContext,String name){
		NotificationManager mNotifacationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent i = new Intent(mContext,MainActivity.class);
		// CLEAR_TOP brings back an existing MainActivity by removing the activities above it;
		// NEW_TASK is needed because a receiver has no activity task to start from.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_UPDATE_CURRENT updates the existing PendingIntent with request code 2 rather than
		// creating a second one.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 2, i, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(mContext)
		.setContentTitle(name)
		.setContentText("点击查看")
		.setTicker("直播课提醒!")
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentIntent(contentIntent).build();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		// Because the id is always 199, a new reminder replaces one that is still showing instead
		// of stacking; FLAG_AUTO_CANCEL above dismisses it once tapped.
		mNotifacationManager.notify(199, notification);
	}
}
