/*
 * Controller for SpeechAdView-based MRAID ads that adds dialing, opening the SMS app and speech
 * recognition on top of BaseViewController. The MakeCall, SendSms and RecognizeVoice commands
 * reach these methods only when the controller is of this type. On load it pushes a properties
 * object into the page's bridge before the base load handling runs.
 */
package net.daum.adam.publisher.impl.container;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import net.daum.adam.publisher.impl.AdCommon;
import net.daum.adam.publisher.impl.PhoneUtils;

import org.json.JSONObject;

class MraidViewController extends BaseViewController
    implements MraidEventListener
{

    private static final String TAG = MraidViewController.class.getSimpleName();

    @Override
	protected MraidView createView(Context context)
    {
        // Views made here are put in MRAID mode, since SpeechAdView.evaluateJavascript drops every
        // script while that mode is off.
        SpeechAdView mraidView = new SpeechAdView(context);
        mraidView.setMraidMode(true);
        return mraidView;
    }

    public MraidViewController(SpeechAdView adView)
    {
        super(adView);
    }

    public MraidViewController(SpeechAdView adView, MraidTypes.PlacementType type)
    {
        super(adView, type);
    }

    public MraidViewController(SpeechAdView adView, MraidTypes.DisplayStyle displayStyle)
    {
        super(adView, displayStyle);
    }

    @Override
    public void injectProperties()
    {
        getAdView().evaluateJavascript("window.mraidbridge.setAdamProperties({'isApp':true, 'sdkType':'AA','sdkVersion':'2.2.3.3'});");
    }

    @Override
    public void makeCall(String number)
    {
        if(number == null)
        {
            reportError("\uC62C\uBC14\uB978 \uC804\uD654\uBC88\uD638\uAC00 \uC544\uB2D9\uB2C8\uB2E4.", "mraid.makeCall()");
        } else
        {
            // The open listener is notified before the dial attempt, so it fires even when dialing
            // then fails.
            if(getAdView().getOnOpenListener() != null)
            {
                getAdView().getOnOpenListener().onOpen();
            }
            try
            {
                Uri callUri = Uri.parse(number);
                // Input without a tel scheme is wrapped, so 010-1234 becomes tel:010-1234, while
                // tel:010-1234 is kept as parsed.
                if(!"tel".equalsIgnoreCase(callUri.getScheme()))
                {
                    callUri = Uri.fromParts("tel", number, null);
                }
                // The DIAL action opens the dialer with the number filled in rather than placing
                // the call; it is started through a PendingIntent.
                Intent callIntent = new Intent("android.intent.action.DIAL", callUri);
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pi = PendingIntent.getActivity(getContext(), 0, callIntent, 0);
                try
                {
                    pi.send();
                }
                catch(PendingIntent.CanceledException e)
                {
                    AdCommon.debug(TAG, e.toString());
                }
            }
            catch(ActivityNotFoundException e)
            {
                // A missing dialer and any other failure are reported with different messages,
                // both tagged mraid.makeCall().
                reportError("\uC804\uD654 \uAE30\uB2A5\uC774 \uC9C0\uC6D0\uB418\uC9C0 \uC54A\uC2B5\uB2C8\uB2E4.", "mraid.makeCall()");
            }
            catch(Throwable e)
            {
                reportError("\uC804\uD654 \uAE30\uB2A5\uC744 \uC0AC\uC6A9\uD560 \uC218 \uC5C6\uC2B5\uB2C8\uB2E4.", "mraid.makeCall()");
            }
        }
    }

    @Override
    public void sendSms(JSONObject params)
    {
        // SMS is refused with a toast when the device cannot send it, or when neither body nor
        // recipient is given; one of the two is enough.
        if(!PhoneUtils.canSendSms(getContext(), ""))
        {
            Toast.makeText(getContext(), "This device cannot handle SMS data.", Toast.LENGTH_SHORT).show();
        } else
        if(!params.has("body") && !params.has("recipient"))
        {
            Toast.makeText(getContext(), "Need more information to launch SMS application.", Toast.LENGTH_SHORT).show();
        } else
        {
            if(getAdView().getOnOpenListener() != null)
            {
                getAdView().getOnOpenListener().onOpen();
            }
            try
            {
                Intent smsIntent = new Intent("android.intent.action.VIEW");
                // optString yields an empty string for a missing key, so a request with only a
                // body opens the composer with an empty address.
                smsIntent.putExtra("address", params.optString("recipient"));
                smsIntent.putExtra("sms_body", params.optString("body"));
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(smsIntent);
            }
            catch(Exception e)
            {
                reportError(e.getMessage(), "mraid.sendSms()");
            }
        }
    }

    @Override
    public void recognizeVoice()
    {
        try
        {
            // The started flag returned by runSpeechRecognizer is ignored and any exception is
            // only logged, so the page gets no error for a failed start.
            getAdView().runSpeechRecognizer();
        }
        catch(Exception e)
        {
            AdCommon.debug(TAG, (new StringBuilder()).append("!!! ").append(e.toString()).toString());
        }
    }

    public SpeechAdView getAdView()
    {
        return (SpeechAdView)super.getView();
    }

    @Override
    public void onLoaded()
    {
        // Properties are injected before the base load handling so the bridge already holds them
        // when that handling runs.
        injectProperties();
        super.onLoaded();
    }

    @Override
    public MraidView getView()
    {
        return getAdView();
    }
}
