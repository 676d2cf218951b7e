package com.torririx.handytimetable.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * MainActivity registers it for DATE_CHANGED while in the foreground; a new day moves the today
 * highlight and the date strip.
 */
public class DateChangeReceiver extends BroadcastReceiver {

	private final MainActivity activity;

	public DateChangeReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.resetAxisViews();
	}
}
