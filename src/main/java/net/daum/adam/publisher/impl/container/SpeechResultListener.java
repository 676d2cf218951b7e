package net.daum.adam.publisher.impl.container;

class SpeechResultListener
    implements SpeechListener
{

    final SpeechAdView owner;

    SpeechResultListener(SpeechAdView owner)
    {
        this.owner = owner;
    }

    @Override
    public void onInactive()
    {
        owner.speechActive.set(false);
    }

    @Override
    public void onError(int error)
    {
    }

    @Override
    public void onReady(String message)
    {
    }

    @Override
    public void onFinalResult(String result[])
    {
        if(owner.getHandler() != null)
        {
            owner.getHandler().post(new SpeechResultRunnable(this, result));
        }
    }

    @Override
    public void onPartialResult(String partialResult)
    {
    }
}
