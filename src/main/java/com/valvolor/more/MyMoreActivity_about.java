/*
 * Shows the about screen: a titled action bar with a back button and a background picture sized to
 * the screen width. Page timing goes to MobclickAgent while the screen is visible. Back, by button
 * or by key, finishes the activity and plays the exit transition.
 */
package com.valvolor.more;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.MyTransition;
import com.valvolor.util.SetImage;
import com.umeng.analytics.MobclickAgent;

public class MyMoreActivity_about extends Activity {
	public String TAG = "MyMoreActivity_about";
	public TextView TVtitle;
	public ImageButton IBback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_about);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_second, this);
		init();
	}

	public void init() {
		TVtitle = (TextView) findViewById(R.id.actionbar_second_title);
		IBback = (ImageButton) findViewById(R.id.actionbar_second_left);
		IBback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				comeBack();
			}
		});
		TVtitle.setText("关于早道");
		// Screen width in pixels, passed with the decoded drawable to SetImage.adaptive so the
		// picture is sized for this display.
		int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		ImageView IVbackground = (ImageView) findViewById(R.id.more_about_background_img);
		Bitmap mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.more_about);
		IVbackground.setImageBitmap(SetImage.adaptive(screenWidth, mBitmap));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same TAG, so the page's time on screen is
		// recorded.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			comeBack();
			break;
		}
		// After comeBack, the key event is still passed to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	public void comeBack() {
		finish();
		MyTransition.ComeOut(this);
	}

}
