/*
 * Runs AdViewAnimator.setupAnimations for every AdView.AnimationType and checks the hide and show
 * animations it leaves on the view. The first type leaves both null, and each other type gives
 * both the listed class with a 500 ms duration. The expected array is read by ordinal, so it must
 * follow the enum's order.
 */
package net.daum.adam.publisher.impl.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import net.daum.adam.publisher.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdViewAnimatorTest {
	@Test
	public void eachAnimationTypeGivesTheAdViewItsShowAndHideAnimations() {
		AdView adView = new AdView(RuntimeEnvironment.getApplication());
		AdViewAnimator animator = new AdViewAnimator(adView, null);
		Class<?>[] expected = { null, FlipAnimation.class, FlipAnimation.class, AnimationSet.class, AlphaAnimation.class };
		for (AdView.AnimationType type : AdView.AnimationType.values()) {
			animator.setupAnimations(type);
			Class<?> kind = expected[type.ordinal()];
			if (kind == null) {
				assertNull(adView.animationHide);
				assertNull(adView.animationShow);
				continue;
			}
			for (Animation a : new Animation[] { adView.animationHide, adView.animationShow }) {
				assertEquals(type.name(), kind, a.getClass());
				assertEquals(500, a.getDuration());
			}
		}
	}
}
