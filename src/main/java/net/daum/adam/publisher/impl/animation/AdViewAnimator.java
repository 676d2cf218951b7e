/*
 * Builds a matching hide and show Animation for the chosen transition type and stores both on the
 * AdView through setAnimationHide and setAnimationShow. Flip types use FlipAnimation pivoted on
 * the view's current center, slide and fade load platform animation resources, and NONE leaves
 * both null. Only the hide animation carries the listener, and it accelerates while the show
 * animation decelerates.
 */
package net.daum.adam.publisher.impl.animation;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import net.daum.adam.publisher.AdView;

/**
 * Provides animations to show/hide AdView.
 *
 */
public class AdViewAnimator {
  private final AdView adView;
  /**
   * Duration in milliseconds applied to both the hide and the show animation.
   */
  private static final long animationDuration = 500;

  /**
   * Stored at construction and reused by every setupAnimations call.
   */
  private Animation.AnimationListener listener;

  public AdViewAnimator(final AdView adView, Animation.AnimationListener listener) {
    this.adView = adView;
    this.listener = listener;
  }

  /**
   * Setup animations according to animation type.
   *
   * @param transitionType available types
   *  <li>AdView.AnimationType.NONE</li>
   *  <li>AdView.AnimationType.FLIP_HORIZONTAL</li>
   *  <li>AdView.AnimationType.FLIP_VERTICAL</li>
   *  <li>AdView.AnimationType.SLIDE</li>
   *  <li>AdView.AnimationType.FADE</li>
   */
  public void setupAnimations(AdView.AnimationType transitionType) {
    Animation animationHide = null;
    Animation animationShow = null;

    if (transitionType == AdView.AnimationType.FLIP_HORIZONTAL) {
      // Hide turns 0 to 90 degrees and show 270 to 360, so the view is edge-on where one ends and
      // the other begins; depth 0 means no Z translation. The pivot is half the width and height
      // read now, so a 300x50 view pivots at (150, 25), and a view not yet laid out gives (0, 0).
      animationHide =
          new FlipAnimation(0, 90, adView.getWidth() / 2.0f, adView.getHeight() / 2.0f, 0, false);
      animationShow =
          new FlipAnimation(270, 360, adView.getWidth() / 2.0f, adView.getHeight() / 2.0f, 0, false);
    } else if (transitionType == AdView.AnimationType.FLIP_VERTICAL) {
      // The trailing true selects Y-axis rotation in FlipAnimation, whereas the six-argument form
      // above rotates on the X axis.
      animationHide =
          new FlipAnimation(0, 90, adView.getWidth() / 2.0f, adView.getHeight() / 2.0f, 0, false,
              true);
      animationShow =
          new FlipAnimation(270, 360, adView.getWidth() / 2.0f, adView.getHeight() / 2.0f, 0,
              false, true);
    } else if (transitionType == AdView.AnimationType.SLIDE) {
      animationHide = AnimationUtils.loadAnimation(adView.getContext(), android.R.anim.slide_out_right);
      animationShow = AnimationUtils.loadAnimation(adView.getContext(), android.R.anim.slide_in_left);
    } else if (transitionType == AdView.AnimationType.FADE) {
      animationHide = AnimationUtils.loadAnimation(adView.getContext(), android.R.anim.fade_out);
      animationShow = AnimationUtils.loadAnimation(adView.getContext(), android.R.anim.fade_in);
    }

    // This guard matters because for NONE both animations are still null.
    if (transitionType != AdView.AnimationType.NONE) {
      animationHide.setAnimationListener(listener);
      animationHide.setDuration(animationDuration);
      animationHide.setFillAfter(false);
      animationHide.setInterpolator(new AccelerateInterpolator());

      animationShow.setDuration(animationDuration);
      animationShow.setFillAfter(false);
      animationShow.setInterpolator(new DecelerateInterpolator());
    }

    adView.setAnimationHide(animationHide);
    adView.setAnimationShow(animationShow);
  }
}
