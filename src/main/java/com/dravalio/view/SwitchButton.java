/*
 * A CompoundButton that draws itself from its checked state. Every setChecked call, including the
 * one the base class makes when a click toggles it, redraws the label, the text colour and the
 * background.
 */
package com.dravalio.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;

/**
 * On/off switch (night mode). Toggles on click and shows 开 / 关 on a blue / grey background.
 */
public class SwitchButton extends CompoundButton {

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setGravity(Gravity.CENTER);
		// Calls the override once so the look matches the state read from the attributes.
		setChecked(isChecked());
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		setText(checked ? "开" : "关");
		setTextColor(checked ? Color.WHITE : 0xff333333);
		setBackgroundColor(checked ? 0xff3397c8 : 0xffcccccc);
	}
}
