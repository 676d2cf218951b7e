/*
 * Click listener that closes the keyboard, then opens the sign-up screen from the login activity
 * with a slide-left transition.
 */
package com.torririx.handytimetable.classpop.ui;

import android.content.Intent;
import android.view.View;

import com.torririx.handytimetable.R;

class SignUpClickListener implements View.OnClickListener {
	
	final CPLoginActivity activity;
	
	SignUpClickListener(CPLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.hideKeyboard();
		activity.startActivity(new Intent(activity, CPSignUpActivity.class));
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
