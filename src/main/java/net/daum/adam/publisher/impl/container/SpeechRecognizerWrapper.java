/*
 * Drives a speech recognizer class loaded by name at runtime, so the library may be absent from
 * the app. The constructor tries to create an instance; each other method looks up the class and
 * method again by name and invokes it reflectively. When the instance could not be created,
 * cancel, setUserDict and setUuid return quietly while startListening throws
 * IllegalStateException.
 */
package net.daum.adam.publisher.impl.container;

import android.content.Context;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.daum.adam.publisher.impl.AdCommon;

public class SpeechRecognizerWrapper
{

    private static final String TAG = SpeechRecognizerWrapper.class.getSimpleName();
    private static final String RECOGNIZER_CLASS = "com.dialoid.speech.recognition.SpeechRecognizer";
    private static final String RECOGNIZER_CLASS_LISTENER = "com.dialoid.speech.recognition.SpeechRecognizer$Listener";
    /**
     * Null when the class could not be loaded or instantiated; every method checks this first.
     */
    private Object recognizer;

    public SpeechRecognizerWrapper(Context context)
    {
        recognizer = null;
        if(context == null)
        {
            throw new NullPointerException("Context cannot be null!");
        }
        try
        {
            Class sttClass = Class.forName(RECOGNIZER_CLASS);
            java.lang.reflect.Constructor constructor = sttClass.getConstructor(new Class[] {
                Context.class
            });
            recognizer = constructor.newInstance(new Object[] {
                context
            });
        }
        catch(Exception e)
        {
            // Any failure to find or construct the class leaves recognizer null instead of
            // throwing, so the wrapper can still be built without the library.
            return;
        }
    }

    public void cancel()
    {
        if(recognizer == null)
        {
            return;
        }
        try
        {
            Class sttClass = Class.forName(RECOGNIZER_CLASS);
            // Null parameter types select the no-argument cancel method; failures are logged and
            // not rethrown.
            Method method = sttClass.getMethod("cancel", (Class[]) null);
            method.invoke(recognizer, (Object[]) null);
        }
        catch(Exception e)
        {
            AdCommon.debug(TAG, e.toString(), e);
        }
    }

    public void setUserDict(String userDict)
    {
        if(recognizer == null)
        {
            return;
        }
        try
        {
            Class sttClass = Class.forName(RECOGNIZER_CLASS);
            Method method = sttClass.getMethod("setUserDict", new Class[] {
                String.class
            });
            method.invoke(recognizer, new Object[] {
                userDict
            });
        }
        catch(Exception e)
        {
            AdCommon.debug(TAG, e.toString(), e);
        }
    }

    public void startListening(SpeechListener listener)
    {
        if(recognizer == null)
        {
            throw new IllegalStateException("Speech recognizer is not available.");
        }
        try
        {
            Class sttClz = Class.forName(RECOGNIZER_CLASS);
            if(sttClz == null)
            {
                return;
            }
            Class listenerClz = null;
            // Searches the recognizer's declared nested classes for the interface whose name
            // matches RECOGNIZER_CLASS_LISTENER, ignoring case; nested names use $, as in that
            // constant.
            Class classes[] = sttClz.getDeclaredClasses();
            int length = classes.length;
            int index = 0;
            do
            {
                if(index >= length)
                {
                    break;
                }
                Class clz;
                if((clz = classes[index]).isInterface() && clz.getName().equalsIgnoreCase(RECOGNIZER_CLASS_LISTENER))
                {
                    listenerClz = clz;
                    break;
                }
                index++;
            } while(true);
            // When no listener interface is found, no listener is set but listening is still
            // started.
            if(listenerClz != null)
            {
                Class params[] = {
                    listenerClz
                };
                Method method = sttClz.getMethod("setListener", params);
                java.lang.reflect.InvocationHandler handler = new SpeechListenerProxy(listener);
                ClassLoader classLoader = listenerClz.getClassLoader();
                // A proxy implementing that interface, made with its class loader, routes each
                // callback through SpeechListenerProxy to the given SpeechListener and is
                // installed with setListener.
                Object proxy = Proxy.newProxyInstance(classLoader, params, handler);
                if(proxy != null)
                {
                    method.invoke(recognizer, new Object[] {
                        proxy
                    });
                }
            }
            Method method = sttClz.getMethod("startListening", (Class[]) null);
            method.invoke(recognizer, (Object[]) null);
        }
        catch(Exception e)
        {
            AdCommon.debug(TAG, e.toString(), e);
            // Reflective failures are logged and rethrown wrapped, so
            // SpeechAdView.runSpeechRecognizer can reset its active flag.
            throw new IllegalStateException(e);
        }
    }

    public void setUuid(String uuid)
    {
        if(recognizer == null)
        {
            return;
        }
        try
        {
            Class sttClass = Class.forName(RECOGNIZER_CLASS);
            Method method = sttClass.getMethod("setUUID", new Class[] {
                String.class
            });
            // Logs the resolved method signature before invoking it.
            AdCommon.debug(TAG, method.toString());
            method.invoke(recognizer, new Object[] {
                uuid
            });
        }
        catch(Exception e)
        {
            AdCommon.debug(TAG, e.toString(), e);
        }
    }
}
