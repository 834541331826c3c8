/*
 * Replacement of the outside library com.makeramen.segmented.SegmentedRadioGroup, written for this
 * project from its callers: a RadioGroup whose buttons look like the segments of one control.
 */
package com.makeramen.segmented;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class SegmentedRadioGroup extends RadioGroup {

	private static final int ACCENT = Color.rgb(51, 153, 204);

	public SegmentedRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Gives the buttons their segment backgrounds: outer corners rounded, checked one filled. */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int last = getChildCount() - 1;
		for (int i = 0; i <= last; i++) {
			View child = getChildAt(i);
			if (!(child instanceof RadioButton)) {
				continue;
			}
			RadioButton button = (RadioButton) child;
			button.setButtonDrawable(null);
			button.setGravity(Gravity.CENTER);
			StateListDrawable background = new StateListDrawable();
			background.addState(new int[] { android.R.attr.state_checked }, segment(i == 0, i == last, true));
			background.addState(new int[0], segment(i == 0, i == last, false));
			button.setBackground(background);
		}
	}

	private GradientDrawable segment(boolean first, boolean last, boolean checked) {
		float r = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
		float left = first ? r : 0;
		float right = last ? r : 0;
		GradientDrawable drawable = new GradientDrawable();
		drawable.setCornerRadii(new float[] { left, left, right, right, right, right, left, left });
		drawable.setColor(checked ? ACCENT : Color.WHITE);
		drawable.setStroke(1, ACCENT);
		return drawable;
	}
}
