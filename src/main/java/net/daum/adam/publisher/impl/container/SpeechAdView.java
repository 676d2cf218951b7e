/*
 * MraidView subclass that runs page scripts only in MRAID mode, turns page requests into native or
 * MRAID commands, and starts speech recognition whose final results go back to the page. handleUri
 * flattens a request into a JSON object and passes it to NativeCommandDispatcher with this view's
 * MraidViewController. runSpeechRecognizer and the listener classes share the speechActive flag to
 * track a running recognition.
 */
package net.daum.adam.publisher.impl.container;

import android.content.Context;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.daum.adam.publisher.impl.AdCommon;
import net.daum.adam.publisher.impl.PhoneUtils;
import net.daum.adam.publisher.impl.net.ImageLoader;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechAdView extends MraidView
{

    static final String TAG = SpeechAdView.class.getSimpleName();
    private boolean mraidMode = false;
    private SpeechRecognizerWrapper speechRecognizer;
    /**
     * Set when listening starts and cleared by SpeechResultListener.onInactive, by
     * SpeechResultRunnable after a final result, or when the start fails.
     */
    AtomicBoolean speechActive;
    private SpeechListener speechListener;
    static 
    {
        // Runs once when the class is loaded, starting the close-button image download whose
        // status messages go to a CloseButtonHandler.
        ImageLoader imgLoader = new ImageLoader(new CloseButtonHandler(), null);
        imgLoader.load("http://cdn.example/close_button.png");
    }

    public SpeechAdView(Context context)
    {
        this(context, false);
    }

    public SpeechAdView(Context context, boolean launchLightboxOnClick)
    {
        super(context, launchLightboxOnClick);
        speechRecognizer = null;
        speechActive = new AtomicBoolean(false);
        speechListener = new SpeechResultListener(this);
    }

    @Override
    public void evaluateJavascript(String jsStr)
    {
        try
        {
            // With MRAID mode off every script is dropped silently; failures while evaluating are
            // only logged.
            if(isMraidMode() == true)
            {
                super.evaluateJavascript(jsStr);
            }
        }
        catch(Exception e)
        {
            AdCommon.debug(TAG, e.toString());
        }
    }

    @Override
    protected void handleUri(URI uri)
    {
        // The host is the command name and the query pairs become string values, so host open with
        // query url=x gives method open and {url: x}; a repeated name keeps its last value, and a
        // URI without a host is ignored.
        String method = uri.getHost();
        List reqParams = URLEncodedUtils.parse(uri, "UTF-8");
        JSONObject params = new JSONObject();
        try
        {
            for(Iterator iterator = reqParams.iterator(); iterator.hasNext();)
            {
                NameValuePair pair = (NameValuePair)iterator.next();
                params.put(pair.getName(), pair.getValue());
            }

        }
        catch(JSONException e) { }
        if(method != null)
        {
            NativeCommandDispatcher.execute(method, params, getViewController());
        }
    }

    @Override
    protected void createViewController(boolean lightbox)
    {
        // Lightbox views get an interstitial placement and others inline.
        viewController = new MraidViewController(this, lightbox ? MraidTypes.PlacementType.INTERSTITIAL : MraidTypes.PlacementType.INLINE);
    }

    public void fireVoiceEvent(String result[])
    {
        List resultList = new ArrayList();
        Collections.addAll(resultList, result);
        // Results are sent as a JSON array, so hi and hello become
        // window.mraidbridge.fireVoiceEvent(["hi","hello"]);
        evaluateJavascript((new StringBuilder()).append("window.mraidbridge.fireVoiceEvent(").append(new JSONArray(resultList)).append(");").toString());
    }

    public boolean isMraidMode()
    {
        return mraidMode;
    }

    public boolean runSpeechRecognizer()
    {
        boolean started = false;
        // The recognizer is created lazily on first use and given the device UUID once.
        if(speechRecognizer == null)
        {
            speechRecognizer = new SpeechRecognizerWrapper(getContext());
            speechRecognizer.setUuid(PhoneUtils.UuidProvider.getUuid(getContext()));
        }
        // A call while recognition is active cancels it and returns false; the flag is not cleared
        // here.
        if(speechActive.get() == true)
        {
            speechRecognizer.cancel();
        } else
        {
            speechActive.set(true);
            try
            {
                speechRecognizer.startListening(speechListener);
            }
            catch(Exception e)
            {
                // startListening throws when the recognizer class is unavailable or a reflective
                // call fails, so the flag is reset and false is returned.
                speechActive.set(false);
                AdCommon.debug(TAG, (new StringBuilder()).append("[runSpeechRecognizer] ").append(e.toString()).toString());
            }
            started = speechActive.get();
        }
        return started;
    }

    @Override
    public void destroy()
    {
        super.destroy();
        if(speechRecognizer != null)
        {
            speechRecognizer.cancel();
        }
        speechRecognizer = null;
        speechActive = null;
    }

    @Override
    protected MraidViewController getViewController()
    {
        return (MraidViewController)viewController;
    }

    public void setMraidMode(boolean mraidMode)
    {
        this.mraidMode = mraidMode;
    }
}
