/*
 * Checks the order of HalfAdView's listener calls. Showing before any ad info is set returns false
 * and records nothing. After the ad info is set, showing returns true. Closing twice adds only one
 * "closed", so the list holds received, shown and closed once each, in that order.
 */
package com.admixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric provides the activity the view needs, with no device.
 */
@RunWith(RobolectricTestRunner.class)
public class HalfAdViewTest {
	@Test
	public void halfAdLoadsShowsAndTellsOfItsCloseOnce() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> events = new ArrayList<String>();
		HalfAdListener listener = new HalfAdListener() {
			public void onHalfAdReceived(String name, HalfAdView view) { events.add("received " + name); }
			public void onHalfAdFailedToReceive(int code, String name, HalfAdView view) { events.add("failed " + name); }
			public void onHalfAdShown(String name, HalfAdView view) { events.add("shown " + name); }
			public void onHalfAdClosed(HalfAdView view) { events.add("closed"); }
			public void onLeftClicked(String name, HalfAdView view) { }
			public void onRightClicked(String name, HalfAdView view) { }
		};
		HalfAdView half = new HalfAdView(activity);
		half.setAdViewListener(listener);
		// No ad info is set yet, so nothing may be shown or reported.
		assertFalse(half.showHalfAd());
		half.setAdInfo(new AdInfo("admob"), activity);
		assertTrue(half.showHalfAd());
		half.closeHalfAd();
		// The second close must add nothing to the events.
		half.closeHalfAd();
		assertEquals(Arrays.asList("received admob", "shown admob", "closed"), events);
	}
}
