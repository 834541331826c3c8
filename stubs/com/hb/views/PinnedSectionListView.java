/*
 * Replacement of the outside library com.hb.views.PinnedSectionListView, written for this project
 * from its callers: a ListView that keeps the header row of the top section pinned above the list.
 */
package com.hb.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {

	/** An adapter whose rows of the given view types are section headers that get pinned. */
	public static interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	private View pinnedView;
	private int pinnedPosition = -1;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof PinnedSectionListAdapter) || getChildCount() == 0) {
			return;
		}
		PinnedSectionListAdapter sections = (PinnedSectionListAdapter) adapter;
		int count = sections.getCount();
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		int section = -1;
		for (int position = Math.min(first, count - 1); position >= 0; position--) {
			if (isPinned(sections, position)) {
				section = position;
				break;
			}
		}
		// Nothing to pin before the first header, or while the header row is itself fully shown.
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
			pinnedView = null;
			pinnedPosition = -1;
			return;
		}
		View view = sections.getView(section, section == pinnedPosition ? pinnedView : null, this);
		pinnedView = view;
		pinnedPosition = section;
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, width, view.getMeasuredHeight());

		// The next section header pushes the pinned one up as it arrives at the top.
		int top = getPaddingTop();
		for (int i = 1; i < getChildCount(); i++) {
			int position = first + i;
			if (position >= 0 && position < count && isPinned(sections, position)) {
				int nextTop = getChildAt(i).getTop();
				if (nextTop < top + view.getMeasuredHeight()) {
					top = nextTop - view.getMeasuredHeight();
				}
				break;
			}
		}
		canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getHeight());
		canvas.translate(getPaddingLeft(), top);
		view.draw(canvas);
		canvas.restore();
	}

	private boolean isPinned(PinnedSectionListAdapter adapter, int position) {
		return adapter.isItemViewTypePinned(adapter.getItemViewType(position));
	}
}
