/*
 * A vertical ScrollView that reports its laid-out height to the shared controller as the zoom
 * value. When a touch is released, it scrolls a linked ScrollView to the same vertical offset.
 */
package com.torririx.handytimetable.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class HTVerticalScrollView extends ScrollView {
	
	ScrollView syncScrollView = null;
	
	public HTVerticalScrollView(Context context) {
		super(context);
	}
	
	public HTVerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r,
			int b) {
		super.onLayout(changed, l, t, r, b);
		TimetableController.getInstance().setZoom(b - t);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (syncScrollView != null) {
				int y = computeVerticalScrollOffset();
				syncScrollView.scrollTo(0, y);
			}
		}
		
		// Always reports the touch as consumed, whatever the superclass returned.
		return true;
	}
	
	public void setSyncScrollView(ScrollView v) {
		syncScrollView = v;
	}
}
