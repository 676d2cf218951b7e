// Stand-in for the device's speech recognizer of the Dialoid speech SDK
// (com.dialoid.speech.recognition.SpeechRecognizer), which the ad container looks up by
// reflection. Nothing is heard: the recognizer that listens is `listening`, and a caller hands it
// what was said through deliverResult.
package com.dialoid.speech.recognition;

import android.content.Context;

public class SpeechRecognizer {
	public interface Listener {
		void onReady(String message);

		void onPartialResult(String result);

		void onFinalResult(String[] results);

		void onError(int error);

		void onInactive();
	}

	public static SpeechRecognizer listening;

	public String uuid;
	public String userDict;
	private Listener listener;

	public SpeechRecognizer(Context context) {
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void setUUID(String uuid) {
		this.uuid = uuid;
	}

	public void setUserDict(String userDict) {
		this.userDict = userDict;
	}

	public void startListening() {
		listening = this;
	}

	public void cancel() {
		if (listening == this)
			stop();
	}

	public static void deliverResult(String... results) {
		Listener listener = listening.listener;
		listening.stop();
		if (listener != null)
			listener.onFinalResult(results);
	}

	private void stop() {
		listening = null;
		if (listener != null)
			listener.onInactive();
	}
}
