/*
 * Starts VideoActivity, passing the video path as a serializable "path" extra, which VideoActivity
 * reads back through getSerializableExtra.
 */
package com.valvolor.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class GoToViedeoView {
	public static void goToViedeoNative(Context context,String nowString){
		Intent intent = new Intent(context,VideoActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("path", nowString);
		intent.putExtras(mBundle);
		context.startActivity(intent);
	}
}
