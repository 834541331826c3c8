/*
 * Replacement of the outside library kankan.wheel (Android wheel widget), written for this
 * project from its callers.
 */
package kankan.wheel.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * A column of visible items with the current one in the middle band. Dragging up or down moves
 * the current item one step per row height; tapping a row makes it current.
 */
public class WheelView extends LinearLayout {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint bandPaint = new Paint();
	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean cyclic;
	private Interpolator interpolator;
	private float lastY;
	private boolean dragged;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		if (getBackground() == null) {
			setBackgroundColor(0xFFF2F2F2);
		}
		bandPaint.setColor(0x3333B5E5);
	}

	/** null leaves the wheel empty. The current item is kept, within the new item count. */
	public void setViewAdapter(WheelViewAdapter adapter) {
		this.viewAdapter = adapter;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		rebuild();
	}

	public void setVisibleItems(int count) {
		this.visibleItems = Math.max(1, count);
		rebuild();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		rebuild();
	}

	/** Used for the short slide of the items when the current item changes with animation. */
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** An index outside the items is ignored, unless the wheel is cyclic, where it wraps. */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		rebuild();
		// The slide is one row long whatever the jump, and listeners hear once, from old to new;
		// kankan's WheelView scrolls through the rows between and reports each item it passes.
		if (animated && getHeight() > 0) {
			float shift = (index > old ? 1 : -1) * getHeight() / (float) visibleItems;
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.setTranslationY(shift);
				child.animate().translationY(0).setDuration(200).setInterpolator(interpolator);
			}
		}
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/** Shows visibleItems rows around the current item; rows past the ends stay blank. */
	private void rebuild() {
		removeAllViews();
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		for (int slot = 0; slot < visibleItems; slot++) {
			int index = currentItem - visibleItems / 2 + slot;
			if (cyclic) {
				index = ((index % count) + count) % count;
			}
			boolean blank = index < 0 || index >= count;
			View view = viewAdapter.getItem(blank ? currentItem : index, null, this);
			if (view == null) {
				continue;
			}
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			// A blank row keeps the height of an item so the current one stays in the middle.
			view.setVisibility(blank ? INVISIBLE : VISIBLE);
			addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int row = visibleItems / 2;
		if (row < getChildCount()) {
			View current = getChildAt(row);
			canvas.drawRect(0, current.getTop(), getWidth(), current.getBottom(), bandPaint);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return isEnabled();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getHeight() == 0) {
			return false;
		}
		float rowHeight = getHeight() / (float) visibleItems;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			int steps = (int) ((lastY - event.getY()) / rowHeight);
			if (steps != 0) {
				dragged = true;
				lastY -= steps * rowHeight;
				int count = getItemsCount();
				int target = currentItem + steps;
				if (!cyclic) {
					target = Math.max(0, Math.min(count - 1, target));
				}
				setCurrentItem(target, false);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				int slot = (int) (event.getY() / rowHeight);
				setCurrentItem(currentItem + slot - visibleItems / 2, true);
			}
			return true;
		default:
			return true;
		}
	}
}
