/*
 * Gesture callback for a BaseActivity. onFling calls the activity's onBackPressed when a swipe
 * runs left to right, far, fast and mostly level, and it returns true only then.
 */
package com.dravalio.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.dravalio.base.BaseActivity;

/**
 * A left-to-right fling goes back. Every other gesture, onDown included, is left unconsumed.
 */
public class BackGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final BaseActivity activity;
	private final int minDistance;
	private final int minVelocity;

	public BackGestureListener(BaseActivity activity) {
		this.activity = activity;
		// 100 dp in pixels, so at density 2 a swipe must cover more than 200 px.
		minDistance = (int) (100 * activity.getResources().getDisplayMetrics().density);
		minVelocity = ViewConfiguration.get(activity).getScaledMinimumFlingVelocity();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Without both ends there is no distance to measure.
		if (e1 == null || e2 == null)
			return false;
		float dx = e2.getX() - e1.getX();
		float dy = Math.abs(e2.getY() - e1.getY());
		// far enough, clearly horizontal, fast enough
		if (dx > minDistance && dy * 2 < dx && velocityX > minVelocity) {
			activity.onBackPressed();
			return true;
		}
		return false;
	}
}
