// Stand-in for the AdMixer SDK's manager (com.admixer.AdMixerManager): it records the adapter app
// codes it is given.
package com.admixer;

import java.util.HashMap;
import java.util.Map;

public class AdMixerManager {
	private static final AdMixerManager instance = new AdMixerManager();

	public final Map<String, String> adapterAppCodes = new HashMap<String, String>();

	public static AdMixerManager getInstance() {
		return instance;
	}

	public void setAdapterDefaultAppCode(String adapter, String appCode) {
		adapterAppCodes.put(adapter, appCode);
	}
}
