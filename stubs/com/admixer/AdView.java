// Stand-in for the AdMixer SDK's banner view (com.admixer.AdView): the ad service is not rebuilt.
// It shows a plain "AD" box and records what it was asked.
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public AdInfo adInfo;
	public Activity activity;
	public boolean alwaysShowAdView;

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("AD");
		setGravity(Gravity.CENTER);
		setTextColor(Color.DKGRAY);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdInfo(AdInfo adInfo, Activity activity) {
		this.adInfo = adInfo;
		this.activity = activity;
	}

	public void setAlwaysShowAdView(boolean alwaysShow) {
		this.alwaysShowAdView = alwaysShow;
	}
}
