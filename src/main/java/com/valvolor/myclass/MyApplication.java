/*
 * Sets up process-wide state when the application starts: it enables the feedback push module,
 * starts the download service, and registers a handler for custom push messages. Each custom
 * message is handed to the main thread, offered to the feedback module first, and only if that
 * module does not consume it is it recorded as a click and its extra key/value map saved to the
 * local message database. The three public maps live as long as the process and are reachable by
 * any component through the application object; this class only creates them empty.
 */
package com.valvolor.myclass;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.valvolor.sqlite.MessageSqliteOpenHelper;
import com.mozillaonline.providers.DownloadItem;
import com.mozillaonline.providers.downloads.DownloadService;
import com.umeng.fb.push.FBMessage;
import com.umeng.fb.push.FeedbackPush;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application
{
	
	/**
	 * Created empty here and never filled in this class; other components share it through the
	 * application instance, so it lasts until the process dies.
	 */
	public Map<String,String> mapName_id = new HashMap<String, String>();
    public Map<String, DownloadItem> downloadMap = new HashMap<String, DownloadItem>();
    public Map<Long, String> mapping = new HashMap<Long, String>();
    /**
     * Assigned in setPushMessageHandler and held so the registered handler stays attached to the
     * same agent instance.
     */
    private PushAgent mPushAgent;
	@Override
	public void onCreate() 
	{
		super.onCreate();
		// Runs before the message handler is installed, so the feedback module is ready when the
		// first custom message is offered to it.
		FeedbackPush.getInstance(this).init(true);
	    Intent intent = new Intent();
		intent.setClass(this, DownloadService.class);
		// The service is started with an explicit component intent on every process start; the
		// call has no effect if the service is already running.
		startService(intent);
		setPushMessageHandler();
	}
	public void setPushMessageHandler() {
		mPushAgent = PushAgent.getInstance(this);
		UmengMessageHandler messageHandler = new UmengMessageHandler() {

			@Override
			public void dealWithCustomMessage(final Context context,final UMessage msg) {
				// The work is posted to the main looper, so the feedback check, click tracking and
				// database insert all run on the UI thread, one message at a time in arrival
				// order.
				new Handler(getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						// Messages not consumed by the feedback module are tracked and stored locally
						if(!FeedbackPush.getInstance(context).dealFBMessage(new FBMessage(msg.custom))) 
						{
							UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
							Map<String, String> extra = msg.extra;
							MessageSqliteOpenHelper mMessageSqliteOpenHelper= new MessageSqliteOpenHelper(getApplicationContext());
							// The whole extra map is passed to insertDB; what it writes and how it
							// handles a null or empty map is up to that helper.
							mMessageSqliteOpenHelper.insertDB(extra);
						}
					}
				});
			}
		};
		mPushAgent.setMessageHandler(messageHandler);
	}
}
