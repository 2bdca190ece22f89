/*
 * Common base for screens that adds a night dimming layer and an optional gesture detector.
 * onCreate prepares a semi-transparent view and a GestureDetector built on BackGestureListener.
 * onResume reads the night-mode setting from AppConfig and either lays the layer over the window
 * or removes it, and onPause always removes it. Touches pass through the detector first only after
 * setNeedBackGesture(true).
 */
package com.dravalio.base;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dravalio.app.AppConfig;
import com.dravalio.listener.BackGestureListener;

public class BaseActivity extends Activity {
	
	private WindowManager mWindowManager;
    private TextView nighttextView;
    
    GestureDetector mGestureDetector;
    private boolean mNeedBackGesture = false;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mWindowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        nighttextView = new TextView(this);
        // 0x99000000 is black at alpha 0x99 (153 of 255), so the content underneath stays visible
        // but darker.
        nighttextView.setBackgroundColor(0x99000000);
        
        initGestureDetector();
	}
	
	public void night (boolean nightmode) {
        try {
            // addView throws if the layer is already shown, and removeView throws if it is not;
            // the catch absorbs both, so this method can be called in either state.
            if (nightmode) {
                // The layer fills the window but is neither touchable nor focusable, so input
                // still reaches the screen below it, and TRANSLUCENT keeps its alpha.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);
                lp.gravity = Gravity.BOTTOM;
                lp.y = 10;
                mWindowManager.addView(nighttextView, lp);
            } else
                mWindowManager.removeView(nighttextView);
        } catch (Exception ex) {
            // overlay already added or not attached
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so a setting changed on another screen takes effect when the user
		// returns here.
		if(AppConfig.getAppConfig().getNightMode(this)){
			night(true);
		}else {
			night(false);
		}
	}
	
	@Override
	protected void onPause() {
		// The layer belongs to this window, so it goes with each pause and onResume lays it again.
		night(false);
		super.onPause();
	}
	
	private void initGestureDetector() {
		if (mGestureDetector == null) {
			// Built once, with the application context, and the listener is handed this activity.
			mGestureDetector = new GestureDetector(this.getApplicationContext(), new BackGestureListener(this));
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mNeedBackGesture) {
			// The detector sees each event first, and the views receive it only when the detector
			// reports it was not handled.
			return mGestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);   
	}
	
	public void setNeedBackGesture(boolean mNeedBackGesture) {
		this.mNeedBackGesture = mNeedBackGesture;
	}
	
	/**
	 * Takes a View so it matches the signature of a layout onClick handler; the view itself is not
	 * used.
	 */
	public void doBack(View view){
		this.onBackPressed();
	}
}
