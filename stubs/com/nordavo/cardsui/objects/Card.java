/*
 * Replacement of the CardsUI library's Card, written for this project from its callers (the
 * app's LoopPostCard, LoopShowActivity) and the library's R.java (item_card, cardContent). A
 * subclass builds the card's content; the card puts it on a white frame with a margin around
 * it, and the click listener set here goes on that frame.
 */
package com.nordavo.cardsui.objects;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class Card {
	private View.OnClickListener onClickListener;

	public abstract View getCardContent(Context context);

	public void setOnClickListener(View.OnClickListener listener) {
		onClickListener = listener;
	}

	/** A new view of the card, as a CardUI shows it. */
	public View getView(Context context) {
		int margin = (int) (8 * context.getResources().getDisplayMetrics().density);
		FrameLayout frame = new FrameLayout(context);
		frame.setBackgroundColor(Color.WHITE);
		frame.addView(getCardContent(context), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		if (onClickListener != null) {
			frame.setOnClickListener(onClickListener);
		}
		FrameLayout item = new FrameLayout(context);
		item.setPadding(margin, margin / 2, margin, margin / 2);
		item.addView(frame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return item;
	}
}
