/*
 * Turns a ViewPager into a carousel. startAutoScroll posts scrollTask on a main-thread Handler,
 * and each run moves one page on and posts itself again after interval milliseconds.
 * stopAutoScroll clears the flag and the pending post, which ends the cycle. dispatchTouchEvent
 * pauses the cycle on a finger down and resumes it on up or cancel, but only when that touch
 * caused the pause.
 */
package com.evrelin.client.view.viewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that turns to the next page every interval while auto-scroll is on.
 */
public class AutoScrollViewPager extends ViewPager {
	private long interval = 1500;
	private boolean isAutoScroll = false;
	private boolean stopScrollWhenTouch = true;
	/**
	 * Set only when a touch paused the scroll, so lifting the finger never restarts a scroll that
	 * code had stopped.
	 */
	private boolean isStoppedByTouch = false;
	private final Handler handler = new Handler();
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				// Wraps to the first page: with 4 pages, item 3 goes to (3 + 1) % 4 = 0. With no
				// adapter or a single page nothing moves, but the task is still posted again.
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
			}
			sendScrollMessage();
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void sendScrollMessage() {
		// Removing first leaves at most one pending post, so repeated starts don't speed up the
		// cycle.
		handler.removeCallbacks(scrollTask);
		if (isAutoScroll) {
			handler.postDelayed(scrollTask, interval);
		}
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		sendScrollMessage();
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
				isStoppedByTouch = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStoppedByTouch) {
				isStoppedByTouch = false;
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
