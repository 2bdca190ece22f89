// Stand-in for the SlidingMenu control (the library is served by no registry here): only the members the app calls, written from its callers.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int SLIDING_CONTENT = 1;

	public interface OnOpenedListener { void onOpened(); }
	public interface OnClosedListener { void onClosed(); }

	private final FrameLayout content, menu;
	private final View dim, shadow;
	private final int margin, slop;
	private int behindOffset, shadowWidth;
	private boolean showing, tracking;
	private float startX, startY;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Activity activity) {
		super(activity);
		margin = (int) (30 * getResources().getDisplayMetrics().density);
		slop = ViewConfiguration.get(activity).getScaledTouchSlop();
		content = new FrameLayout(activity);
		dim = new View(activity);
		dim.setBackgroundColor(Color.BLACK);
		dim.setOnClickListener(v -> toggle());
		menu = new FrameLayout(activity);
		menu.setClickable(true);
		shadow = new View(activity);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(dim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(shadow, new LayoutParams(0, LayoutParams.MATCH_PARENT));
		show(false);
	}

	/**
	 * Ignored in this stub, which always places the menu on the left, whereas SlidingMenu uses the
	 * mode to choose the left side, the right side or both.
	 */
	public void setMode(int mode) {}

	/**
	 * Ignored here, since only the fixed edge margin opens the menu by swipe, whereas SlidingMenu
	 * uses this to pick margin, fullscreen or no touch.
	 */
	public void setTouchModeAbove(int mode) {}

	public void setShadowWidthRes(int res) {
		shadowWidth = getResources().getDimensionPixelSize(res);
		requestLayout();
	}

	public void setShadowDrawable(int res) {
		shadow.setBackground(getContext().getDrawable(res));
	}

	public void setBehindOffsetRes(int res) {
		behindOffset = getResources().getDimensionPixelSize(res);
		requestLayout();
	}

	public void setFadeDegree(float degree) {
		dim.setAlpha(degree);
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup root = activity.findViewById(android.R.id.content);
		while (root.getChildCount() > 0) {
			View child = root.getChildAt(0);
			root.removeViewAt(0);
			content.addView(child);
		}
		root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutRes) {
		menu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutRes, menu, true);
	}

	public void setOnOpenedListener(OnOpenedListener listener) { openedListener = listener; }

	public void setOnClosedListener(OnClosedListener listener) { closedListener = listener; }

	public boolean isMenuShowing() { return showing; }

	/**
	 * Shows or hides the menu at once and calls the listener right away, unlike SlidingMenu, which
	 * animates the slide.
	 */
	public void toggle() {
		show(!showing);
		if (showing && openedListener != null) openedListener.onOpened();
		if (!showing && closedListener != null) closedListener.onClosed();
	}

	private void show(boolean open) {
		showing = open;
		int v = open ? VISIBLE : GONE;
		dim.setVisibility(v);
		menu.setVisibility(v);
		shadow.setVisibility(v);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		int menuWidth = Math.max(0, MeasureSpec.getSize(widthSpec) - behindOffset);
		((LayoutParams) menu.getLayoutParams()).width = menuWidth;
		LayoutParams lp = (LayoutParams) shadow.getLayoutParams();
		lp.width = shadowWidth;
		lp.leftMargin = menuWidth;
		super.onMeasure(widthSpec, heightSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return edgeSwipe(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return edgeSwipe(ev) || tracking || showing;
	}

	// An opening swipe starts within the left margin and moves clearly right.
	private boolean edgeSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			tracking = !showing && ev.getX() <= margin;
			startX = ev.getX();
			startY = ev.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - startX, dy = ev.getY() - startY;
			if (!tracking || dx <= slop || dx <= Math.abs(dy)) return false;
			tracking = false;
			toggle();
			return true;
		default:
			tracking = false;
			return false;
		}
	}
}
