package net.daum.adam.publisher.impl.container;

class SpeechResultRunnable
    implements Runnable
{

    final String result[];
    final SpeechResultListener owner;

    SpeechResultRunnable(SpeechResultListener listener, String as[])
    {
        owner = listener;
        result = as;
    }

	@Override
	public void run() {
		owner.owner.fireVoiceEvent(result);
        owner.owner.speechActive.set(false);
	}

}
