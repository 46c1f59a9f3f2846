/*
 * Shows the usage help screen with a titled action bar; the back key finishes it with the exit
 * transition.
 */
package com.valvolor.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.MyTransition;

public class MyMoreActivity_help extends Activity {
	TextView TVtitle, TVgetup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_help);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_second, this);
		init();
	}

	public void init() {
		TVtitle = (TextView) findViewById(R.id.actionbar_second_title);
		TVgetup = (TextView) findViewById(R.id.actionbar_second_right);
		TVtitle.setText("使用帮助");
		TVgetup.setOnClickListener(new MyListener());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			comeBack();
			break;
		}
		// Back is handled by comeBack, and the event is then still passed to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	public void comeBack() {
		// Finishes first, then applies MyTransition.ComeOut, as the about and alarm screens do.
		finish();
		MyTransition.ComeOut(this);
	}

	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			}
		}
	}

}
