/*
 * Animation listener that, when the animation ends, shows or removes the login activity's loading
 * view, depending on the flag given at construction.
 */
package com.torririx.handytimetable.classpop.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowViewAnimatorListener extends AnimatorListenerAdapter {
	
	final CPLoginActivity activity;
	
	private final boolean visible;

	ShowViewAnimatorListener(CPLoginActivity activity, boolean visible) {
		this.activity = activity;

		this.visible = visible;
	}

	@Override
	public void onAnimationEnd(Animator animation)
    {
		// A false flag uses GONE, so the removed loading view takes no space.
		activity.loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
