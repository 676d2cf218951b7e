package net.daum.adam.publisher.impl.container;

class SpeechResultRunnable
    implements Runnable
{

    final String result[];
    final SpeechResultListener owner;

    SpeechResultRunnable(SpeechResultListener listener, String result[])
    {
        owner = listener;
        this.result = result;
    }

	@Override
	public void run() {
		owner.owner.fireVoiceEvent(result);
        owner.owner.speechActive.set(false);
	}

}
