// Stand-in for the Ad@m SDK's MRAID event listener (net.daum.adam.publisher.impl.container
// .MraidEventListener): the native commands a view controller answers.
package net.daum.adam.publisher.impl.container;

import org.json.JSONObject;

public interface MraidEventListener {
	void makeCall(String number);

	void sendSms(JSONObject params);

	void recognizeVoice();
}
