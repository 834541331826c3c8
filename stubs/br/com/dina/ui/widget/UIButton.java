/*
 * Replacement of the outside library br.com.dina.ui (UIButton), written for this project from its
 * callers: a rounded single-row button with an optional image, a title and a subtitle.
 */
package br.com.dina.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UIButton extends LinearLayout {

	public interface ClickListener {
		void onClick(View view);
	}

	private final ImageView image;
	private final TextView title;
	private final TextView subtitle;
	private ClickListener clickListener;

	/**
	 * Layouts may give the button "title", "subtitle" and "image" attributes (in any namespace);
	 * they are read by name here.
	 */
	public UIButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setMinimumHeight(dp(44));
		setPadding(dp(10), dp(6), dp(10), dp(6));
		setBackground(background());

		image = new ImageView(context);
		image.setVisibility(GONE);
		LayoutParams imageParams = new LayoutParams(dp(32), dp(32));
		imageParams.rightMargin = dp(10);
		addView(image, imageParams);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		title = new TextView(context);
		title.setTextColor(Color.BLACK);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		texts.addView(title);
		subtitle = new TextView(context);
		subtitle.setTextColor(Color.GRAY);
		subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		subtitle.setVisibility(GONE);
		texts.addView(subtitle);
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		TextView chevron = new TextView(context);
		chevron.setText("\u203a");
		chevron.setTextColor(Color.GRAY);
		chevron.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		addView(chevron);

		for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
			String name = attrs.getAttributeName(i);
			if ("title".equals(name)) {
				setTitle(text(attrs, i));
			} else if ("subtitle".equals(name)) {
				subtitle.setText(text(attrs, i));
				subtitle.setVisibility(VISIBLE);
			} else if ("image".equals(name) && attrs.getAttributeResourceValue(i, 0) != 0) {
				setImage(attrs.getAttributeResourceValue(i, 0));
			}
		}

		setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onClick(v);
				}
			}
		});
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setImage(int drawable) {
		image.setImageResource(drawable);
		image.setVisibility(VISIBLE);
	}

	public void setSubtitleColor(int color) {
		subtitle.setTextColor(color);
	}

	/** Replaces the listener set before, if any. */
	public void addClickListener(ClickListener listener) {
		this.clickListener = listener;
	}

	public void removeClickListener() {
		this.clickListener = null;
	}

	private String text(AttributeSet attrs, int index) {
		int res = attrs.getAttributeResourceValue(index, 0);
		return res != 0 ? getContext().getString(res) : attrs.getAttributeValue(index);
	}

	private StateListDrawable background() {
		GradientDrawable normal = new GradientDrawable();
		normal.setColor(Color.WHITE);
		normal.setCornerRadius(dp(10));
		normal.setStroke(1, Color.rgb(190, 190, 190));
		GradientDrawable pressed = new GradientDrawable();
		pressed.setColor(Color.rgb(200, 220, 245));
		pressed.setCornerRadius(dp(10));
		pressed.setStroke(1, Color.rgb(190, 190, 190));
		StateListDrawable background = new StateListDrawable();
		background.addState(new int[] { android.R.attr.state_pressed }, pressed);
		background.addState(new int[0], normal);
		return background;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
