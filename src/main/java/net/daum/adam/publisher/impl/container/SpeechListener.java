package net.daum.adam.publisher.impl.container;

public interface SpeechListener
{

    public abstract void onInactive();

    public abstract void onError(int i);

    public abstract void onReady(String s);

    public abstract void onFinalResult(String appendNBestList[]);

    public abstract void onPartialResult(String s);
}
