/*
 * Receives recognizer callbacks for one SpeechAdView: onInactive clears its active flag,
 * onFinalResult posts the result to the view's thread, and the other callbacks are ignored.
 */
package net.daum.adam.publisher.impl.container;

class SpeechResultListener
    implements SpeechListener
{

    final SpeechAdView adView;

    SpeechResultListener(SpeechAdView adView)
    {
        this.adView = adView;
    }

    @Override
    public void onInactive()
    {
        adView.speechActive.set(false);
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
        // Without a handler the result is dropped and the flag is left for onInactive to clear.
        if(adView.getHandler() != null)
        {
            adView.getHandler().post(new SpeechResultRunnable(this, result));
        }
    }

    @Override
    public void onPartialResult(String partialResult)
    {
    }
}
