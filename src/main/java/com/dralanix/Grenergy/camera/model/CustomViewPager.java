/*
 * ViewPager whose swiping can be turned off with setPagingEnabled; when it is off, both touch
 * handlers return false, so the pager neither scrolls nor claims gestures.
 */
package com.dralanix.Grenergy.camera.model;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

	/**
	 * Starts true, so paging works until it is disabled.
	 */
	private boolean enabled = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enabled) {
			return false;
		}
		boolean result = false;
		// An IllegalArgumentException from the base handler is swallowed, and the event is
		// reported as unhandled.
		try {
			result = super.onTouchEvent(event);
		} catch (IllegalArgumentException e) {
		}
		return result;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!enabled) {
			return false;
		}
		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(event);
		} catch (Exception e) {

		}
		return result;
	}

	public void setPagingEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
