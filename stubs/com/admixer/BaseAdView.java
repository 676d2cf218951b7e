// Stand-in for the AdMixer SDK's base ad view (com.admixer.BaseAdView): the ad service is not
// rebuilt. setAdInfo loads one ad through a stand-in adapter named by the AdInfo's app key; when
// the ad is received, the loading adapter becomes the current one. Impressions are counted.
package com.admixer;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {
	AdAdapter currentAdapter;
	AdAdapter loadingAdapter;
	boolean isHalfFailed;
	long startLoadTime;
	boolean loadOnly;
	private AdInfo adInfo;
	public int impressionsLogged;

	public BaseAdView(Context context) {
		super(context);
	}

	public void setAdInfo(AdInfo adInfo, Activity activity) {
		this.adInfo = adInfo;
		AdAdapter adapter = loadModule();
		if (adapter != null)
			loadAdapter(adapter, activity);
	}

	protected AdAdapter loadModule() {
		return adInfo == null ? null : new AdAdapter(adInfo.appKey);
	}

	protected abstract boolean loadAdapter(AdAdapter adapter, Activity activity);

	protected abstract void fireOnAdReceived(String adapterName);

	void onAdReceived(AdAdapter adapter) {
		currentAdapter = adapter;
		loadingAdapter = null;
		fireOnAdReceived(adapter.getAdapterName());
	}

	// The stand-in's adapters answer at once: there is no load to stop or time out.
	public void stopLoad(boolean notify) {
	}

	void startLoadTimeoutTimer() {
	}

	void closeAdapter(AdAdapter adapter, BaseAdView view) {
		if (adapter != null)
			adapter.closeAdapter();
	}

	void sendImpressionLog(AdAdapter adapter) {
		impressionsLogged++;
	}

	protected void fireOnAdClicked(String adapterName) {
	}

	public void onHalfAdClosed(String adapterName) {
	}

	public void onHalfAdShown(String adapterName) {
	}

	public void onLeftClicked(String adapterName) {
	}

	public void onRightClicked(String adapterName) {
	}
}
