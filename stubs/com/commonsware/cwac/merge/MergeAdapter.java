/*
 * Replacement of the outside library com.commonsware.cwac.merge.MergeAdapter, written for this
 * project from its callers: one ListAdapter made of single views and other adapters, in the order
 * they were added.
 */
package com.commonsware.cwac.merge;

import java.util.ArrayList;
import java.util.List;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public class MergeAdapter extends BaseAdapter {

	/** A single added view and whether it can be selected and clicked. */
	private static class ViewPiece {
		final View view;
		final boolean enabled;

		ViewPiece(View view, boolean enabled) {
			this.view = view;
			this.enabled = enabled;
		}
	}

	private final List<Object> pieces = new ArrayList<Object>();
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public MergeAdapter() {
	}

	public void addView(View view, boolean enabled) {
		pieces.add(new ViewPiece(view, enabled));
		notifyDataSetChanged();
	}

	public void addAdapter(ListAdapter adapter) {
		pieces.add(adapter);
		adapter.registerDataSetObserver(observer);
		notifyDataSetChanged();
	}

	public int getCount() {
		int count = 0;
		for (Object piece : pieces) {
			count += piece instanceof ListAdapter ? ((ListAdapter) piece).getCount() : 1;
		}
		return count;
	}

	public Object getItem(int position) {
		for (Object piece : pieces) {
			if (piece instanceof ListAdapter) {
				ListAdapter adapter = (ListAdapter) piece;
				if (position < adapter.getCount()) {
					return adapter.getItem(position);
				}
				position -= adapter.getCount();
			} else if (position-- == 0) {
				return ((ViewPiece) piece).view;
			}
		}
		return null;
	}

	public long getItemId(int position) {
		for (Object piece : pieces) {
			if (piece instanceof ListAdapter) {
				ListAdapter adapter = (ListAdapter) piece;
				if (position < adapter.getCount()) {
					return adapter.getItemId(position);
				}
				position -= adapter.getCount();
			} else if (position-- == 0) {
				return -1;
			}
		}
		return -1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		for (Object piece : pieces) {
			if (piece instanceof ListAdapter) {
				ListAdapter adapter = (ListAdapter) piece;
				if (position < adapter.getCount()) {
					return adapter.getView(position, convertView, parent);
				}
				position -= adapter.getCount();
			} else if (position-- == 0) {
				return ((ViewPiece) piece).view;
			}
		}
		return null;
	}

	/** Added views are never recycled; adapter types follow one another after the earlier ones. */
	@Override
	public int getItemViewType(int position) {
		int offset = 0;
		for (Object piece : pieces) {
			if (piece instanceof ListAdapter) {
				ListAdapter adapter = (ListAdapter) piece;
				if (position < adapter.getCount()) {
					int type = adapter.getItemViewType(position);
					return type < 0 ? AdapterView.ITEM_VIEW_TYPE_IGNORE : offset + type;
				}
				position -= adapter.getCount();
				offset += adapter.getViewTypeCount();
			} else if (position-- == 0) {
				return AdapterView.ITEM_VIEW_TYPE_IGNORE;
			}
		}
		return AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	@Override
	public int getViewTypeCount() {
		int count = 0;
		for (Object piece : pieces) {
			if (piece instanceof ListAdapter) {
				count += ((ListAdapter) piece).getViewTypeCount();
			}
		}
		return Math.max(1, count);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		for (Object piece : pieces) {
			if (piece instanceof ListAdapter) {
				ListAdapter adapter = (ListAdapter) piece;
				if (position < adapter.getCount()) {
					return adapter.isEnabled(position);
				}
				position -= adapter.getCount();
			} else if (position-- == 0) {
				return ((ViewPiece) piece).enabled;
			}
		}
		return false;
	}
}
