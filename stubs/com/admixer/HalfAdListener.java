// Stand-in for the AdMixer SDK's half-screen ad listener (com.admixer.HalfAdListener): the events
// HalfAdView hands on.
package com.admixer;

public interface HalfAdListener {
	void onHalfAdReceived(String adapterName, HalfAdView view);

	void onHalfAdFailedToReceive(int errorCode, String adapterName, HalfAdView view);

	void onHalfAdShown(String adapterName, HalfAdView view);

	void onHalfAdClosed(HalfAdView view);

	void onLeftClicked(String adapterName, HalfAdView view);

	void onRightClicked(String adapterName, HalfAdView view);
}
