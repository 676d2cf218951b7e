/*
 * Runs on the view's handler thread, sending the final results to the page and then marking
 * recognition inactive so a new run can start.
 */
package net.daum.adam.publisher.impl.container;

class SpeechResultRunnable
    implements Runnable
{

    final String result[];
    final SpeechResultListener listener;

    SpeechResultRunnable(SpeechResultListener listener, String result[])
    {
        this.listener = listener;
        this.result = result;
    }

	@Override
	public void run() {
		listener.adView.fireVoiceEvent(result);
        listener.adView.speechActive.set(false);
	}

}
