// Stand-in for the Ad@m SDK's banner view (net.daum.adam.publisher.AdView): the ad service is not
// rebuilt. It is a plain view that keeps the show and hide animations it is given.
package net.daum.adam.publisher;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

public class AdView extends View {
	public enum AnimationType { NONE, FLIP_HORIZONTAL, FLIP_VERTICAL, SLIDE, FADE }

	public Animation animationShow;
	public Animation animationHide;

	public AdView(Context context) {
		super(context);
	}

	public void setAnimationShow(Animation animation) {
		animationShow = animation;
	}

	public void setAnimationHide(Animation animation) {
		animationHide = animation;
	}
}
