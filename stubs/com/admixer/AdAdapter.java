// Stand-in for the AdMixer SDK's adapter to one ad network (com.admixer.AdAdapter): no network is
// asked. A half-screen ad is received as soon as it is loaded; showing and closing are recorded.
package com.admixer;

import android.app.Activity;

public class AdAdapter {
	private final String name;
	private BaseAdView view;
	private boolean shown;
	public boolean closed;

	public AdAdapter(String name) {
		this.name = name;
	}

	public String getAdapterName() {
		return name;
	}

	public boolean loadHalfAd(Activity activity, BaseAdView view) {
		this.view = view;
		view.onAdReceived(this);
		return true;
	}

	public boolean show() {
		if (view == null || closed)
			return false;
		shown = true;
		view.onHalfAdShown(name);
		return true;
	}

	public boolean onShownFired() {
		return shown;
	}

	public void closeAdapter() {
		closed = true;
	}

	@Override
	public String toString() {
		return name;
	}
}
