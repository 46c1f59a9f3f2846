/*
 * Applies slide animations to an activity switch, the left pair for ComeIn and the right pair for
 * ComeOut; call it just after startActivity or finish.
 */
package com.valvolor.util;

import android.app.Activity;

import com.example.valvolor_app.R;

public class MyTransition {

	public static void ComeIn(Activity mActivity) {

		mActivity.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);

	}
	
	public static void ComeOut(Activity mActivity) {
		
		mActivity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

}
