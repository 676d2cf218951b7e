// Stand-in for the AdMixer SDK's ad settings (com.admixer.AdInfo): it keeps the app key and the
// test mode it was given.
package com.admixer;

public class AdInfo {
	public final String appKey;
	public boolean testMode;

	public AdInfo(String appKey) {
		this.appKey = appKey;
	}

	public void setTestMode(boolean testMode) {
		this.testMode = testMode;
	}
}
