/*
 * Animation listener that, when the animation ends, hides or shows the login activity's form,
 * depending on the flag given at construction.
 */
package com.torririx.handytimetable.classpop.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideViewAnimatorListener extends AnimatorListenerAdapter {
	
	final CPLoginActivity activity;
	
	private final boolean hidden;
	
	HideViewAnimatorListener(CPLoginActivity activity, boolean hidden) {
		this.activity = activity;
		
		this.hidden = hidden;
	}

	@Override
	public void onAnimationEnd(Animator animation)
    {
        // Uses GONE rather than INVISIBLE, so the hidden form gives up its layout space.
        activity.loginForm.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }
}
