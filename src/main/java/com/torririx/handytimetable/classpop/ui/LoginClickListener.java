/*
 * Click listener that starts a normal login attempt on the given login activity.
 */
package com.torririx.handytimetable.classpop.ui;

import android.view.View;

class LoginClickListener implements View.OnClickListener {
	
	final CPLoginActivity activity;
	
	LoginClickListener(final CPLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.attemptLogin();
	}
}
