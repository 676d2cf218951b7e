package net.daum.adam.publisher.impl.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import com.dialoid.speech.recognition.SpeechRecognizer;

import java.net.URI;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class SpeechAdViewTest {
	private Application app;
	private SpeechAdView view;

	@Before
	public void setUp() {
		// listening is static, so it is cleared before each test to keep one test's recognition
		// from leaking into the next.
		SpeechRecognizer.listening = null;
		app = RuntimeEnvironment.getApplication();
		view = new SpeechAdView(app);
	}

	/**
	 * Each string goes through URI.create and must be a valid URI. The controller is returned only
	 * after all of them have run.
	 */
	private BaseViewController send(String... uris) {
		for (String uri : uris)
			view.handleUri(URI.create(uri));
		return view.getViewController();
	}

	@Test
	public void mraidCommandsRunTheControllerCallsWithTheQueryValues() {
		// The last four fail on purpose: an unknown command, two missing a required value, and a
		// picture URI that is not a URL.
		BaseViewController vc = send("mraid://close", "mraid://resize?width=300&height=50",
				"mraid://expand?url=http%3A%2F%2Fad.test%2Fx", "mraid://setOrientationProperties?forceOrientation=portrait",
				"mraid://useCustomClose?useCustomClose=true", "mraid://open?url=http%3A%2F%2Fad.test%2F",
				"mraid://playVideo?uri=http%3A%2F%2Fad.test%2Fv.mp4", "mraid://createCalendarEvent?description=exam",
				"mraid://storePicture?uri=http%3A%2F%2Fad.test%2Fp.png",
				"mraid://fly", "mraid://open", "mraid://useCustomClose", "mraid://storePicture?uri=nonsense");
		// Query values arrive decoded. Resize and expand first set their properties as JSON and
		// then act, and setOrientationProperties also yields setAllowOrientationChange, so one URI
		// can give two calls.
		assertEquals(Arrays.asList("close", "setResizeProperties {\"width\":\"300\",\"height\":\"50\"}", "resize",
				"setExpandProperties {\"url\":\"http:\\/\\/ad.test\\/x\"}", "expandView",
				"setOrientationProperties {\"forceOrientation\":\"portrait\"}", "setAllowOrientationChange true",
				"setUseCustomClose true", "open http://ad.test/", "playVideo http://ad.test/v.mp4",
				"createCalendarEvent {\"description\":\"exam\"}", "storePicture http://ad.test/p.png"), vc.calls);
		// Each error message is prefixed with its command's name.
		assertEquals(Arrays.asList("fly: Unsupported Command", "open: No value for url",
				"useCustomClose: No value for useCustomClose", "storePicture: Invalid picture url"), vc.errors);
		// One entry per URI, failed commands included: 13 sent, 13 recorded.
		assertEquals(Arrays.asList("close", "resize", "expand", "setOrientationProperties", "useCustomClose", "open",
				"playVideo", "createCalendarEvent", "storePicture", "fly", "open", "useCustomClose", "storePicture"),
				vc.executed);
	}

	@Test
	public void makeCallDialsAndSendSmsOpensTheMessenger() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		// The empty number gives the only error and starts no activity.
		BaseViewController vc = send("mraid://makeCall?number=0212345678", "mraid://makeCall?number=");
		ShadowLooper.idleMainLooper();
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0212345678", dial.getDataString());
		// getNextStartedActivity hands back the most recently started intent first, so the
		// recipient message comes out before the body-only one sent ahead of it.
		send("mraid://sendSMS?body=bye", "mraid://sendSMS?recipient=01012345678&body=hello", "mraid://sendSMS");
		Intent sms = shadowOf(app).getNextStartedActivity();
		assertEquals("01012345678", sms.getStringExtra("address"));
		assertEquals("hello", sms.getStringExtra("sms_body"));
		assertEquals("bye", shadowOf(app).getNextStartedActivity().getStringExtra("sms_body"));
		// The bare sendSMS starts nothing and only shows a toast; it adds no controller error,
		// since the error list holds only makeCall's.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals("Need more information to launch SMS application.", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("makeCall: There is no number to call."), vc.errors);
		assertEquals(Arrays.asList("makeCall", "makeCall", "sendSMS", "sendSMS", "sendSMS"), vc.executed);
	}

	/** A WebView under Robolectric has no handler; on a device it hands on its window's. */
	@Implements(WebView.class)
	public static class ShadowAttachedWebView extends ShadowWebView {
		/**
		 * The WebView being shadowed, compared below with its own root.
		 */
		@RealObject
		private WebView real;

		@Implementation
		protected Handler getHandler() {
			// A view with no parent is its own root, so a detached WebView still gets null, while
			// one placed in an activity gets its window root's handler.
			View root = real.getRootView();
			return root == real ? null : root.getHandler();
		}
	}

	@Test
	@Config(shadows = ShadowAttachedWebView.class)
	public void recognizeVoiceFiresTheHeardWordsIntoThePageAndASecondCallCancels() {
		// A real activity gives the view a window and so, through the shadow above, a non-null
		// handler.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new SpeechAdView(activity);
		view.setMraidMode(true);
		activity.setContentView(view);
		ShadowLooper.idleMainLooper();
		send("mraid://recognizeVoice");
		assertNotNull(SpeechRecognizer.listening.uuid);
		// After idling, the delivered words reach the page as a JSON array passed to
		// window.mraidbridge.fireVoiceEvent.
		SpeechRecognizer.deliverResult("hello", "yellow");
		ShadowLooper.idleMainLooper();
		assertEquals("window.mraidbridge.fireVoiceEvent([\"hello\",\"yellow\"]);",
				shadowOf(view).getLastEvaluatedJavascript());
		// After a result, recognizeVoice starts listening again; a second call while listening
		// cancels it and leaves speechActive false.
		send("mraid://recognizeVoice");
		assertNotNull(SpeechRecognizer.listening);
		send("mraid://recognizeVoice");
		assertNull(SpeechRecognizer.listening);
		assertFalse(view.speechActive.get());
	}
}
