/*
 * Click listener that starts a guest login on the given login activity.
 */
package com.torririx.handytimetable.classpop.ui;

import android.view.View;

class GuestLoginClickListener implements View.OnClickListener {
	
	final CPLoginActivity activity;
	
	GuestLoginClickListener(final CPLoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View view) {
		activity.loginAsGuest();
	}
}
