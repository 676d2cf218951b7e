/*
 * InvocationHandler behind a dynamic proxy of the recognizer's listener interface, forwarding
 * calls by method name to a SpeechListener so this code needs no compile-time link to that
 * interface.
 */
package net.daum.adam.publisher.impl.container;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

class SpeechListenerProxy
    implements InvocationHandler
{

    final SpeechListener listener;

    public SpeechListenerProxy(SpeechListener listener)
    {
        this.listener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object args[])
    {
        if(method.getName().equals("onInactive"))
        {
            listener.onInactive();
        } else
        // energy updates and unnamed calls are ignored
        if(!method.getName().equals("onEnergyChanged") && !method.getName().equals(""))
        {
            if(method.getName().equals("onReady"))
            {
                // Arguments are cast by position: the first one as String for onReady and
                // onPartialResult, String[] for onFinalResult, and an unboxed Integer for onError;
                // any other method name is ignored.
                String ready = (String)args[0];
                listener.onReady(ready);
            } else
            if(method.getName().equals("onPartialResult"))
            {
                String partialResult = (String)args[0];
                listener.onPartialResult(partialResult);
            } else
            if(method.getName().equals("onFinalResult"))
            {
                String result[] = (String[])args[0];
                listener.onFinalResult(result);
            } else
            if(method.getName().equals("onError"))
            {
                int error = ((Integer)args[0]).intValue();
                listener.onError(error);
            }
        }
        // The proxy itself is returned for every call, whatever the method's return type.
        return proxy;
    }
}
