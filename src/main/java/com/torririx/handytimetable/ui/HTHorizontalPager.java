package com.torririx.handytimetable.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, one screen wide each, and shows one of them at a time. The user
 * pages by swiping unless the scroll events are locked; callers page with setCurrentScreen.
 */
public class HTHorizontalPager extends ViewGroup {
	private Scroller scroller;
	private int currentScreen = 0;
	private boolean scrollEventLock = false;
	private boolean dragging = false;
	private float lastX;
	private float downX;
	private int touchSlop;

	public HTHorizontalPager(Context context) {
		super(context);
		init(context);
	}

	public HTHorizontalPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// measured again: the layout of an earlier page can resize a later one (the timetable
			// grids take their height on the first layout)
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		if (scroller.isFinished()) scrollTo(currentScreen * width, 0);
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	/**
	 * Shows the given screen, scrolling to it when animate is set.
	 */
	public void setCurrentScreen(int screen, boolean animate) {
		currentScreen = Math.max(0, Math.min(screen, getChildCount() - 1));
		int targetX = currentScreen * getWidth();
		scroller.forceFinished(true);
		if (animate) {
			scroller.startScroll(getScrollX(), 0, targetX - getScrollX(), 0);
			invalidate();
		} else {
			scrollTo(targetX, 0);
		}
	}

	public void setScrollEventLock(boolean lock) {
		scrollEventLock = lock;
	}

	/** True when no page change is running. */
	public boolean isIdle() {
		return scroller.isFinished() && !dragging;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (scrollEventLock) return false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) dragging = true;
			break;
		default:
			dragging = false;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollEventLock) return false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			dragging = true;
			int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
			scrollTo(Math.max(0, Math.min(maxX, getScrollX() + (int) (lastX - ev.getX()))), 0);
			lastX = ev.getX();
			return true;
		default:
			dragging = false;
			int width = getWidth();
			if (width > 0) setCurrentScreen((getScrollX() + width / 2) / width, true);
			return true;
		}
	}
}
