package net.daum.adam.publisher.impl.container;

/**
 * Callbacks of a speech recognition session, fed by SpeechListenerProxy from the recognizer's own
 * listener interface.
 */
public interface SpeechListener
{

    public abstract void onInactive();

    public abstract void onError(int error);

    public abstract void onReady(String message);

    public abstract void onFinalResult(String result[]);

    public abstract void onPartialResult(String partialResult);
}
