// Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads.AdView): the ad service
// is not rebuilt. It shows a plain "AD" box and records what it was asked.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	public String adUnitId;
	public AdSize adSize;
	public AdRequest lastRequest;
	public boolean destroyed;

	public AdView(Context context) {
		super(context);
		setText("AD");
		setGravity(Gravity.CENTER);
		setTextColor(Color.DKGRAY);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void loadAd(AdRequest request) {
		lastRequest = request;
	}

	public void destroy() { destroyed = true; }
}
