/*
 * Replacement of the outside library br.com.dina.ui (UITableView), written for this project from
 * its callers: a grouped, rounded table of rows built in code.
 */
package br.com.dina.ui.widget;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import br.com.dina.ui.model.BasicItem;
import br.com.dina.ui.model.ViewItem;

public class UITableView extends LinearLayout {

	/** Receives the 0-based index of the tapped row among all rows of the table. */
	public interface ClickListener {
		void onClick(int index);
	}

	private final List<Object> items = new ArrayList<Object>();
	private final List<View> rows = new ArrayList<View>();
	private ClickListener clickListener;
	private ClickListener detailClickListener;
	private boolean backgroundPaintable;
	private int itemType;

	public UITableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void addBasicItem(BasicItem item) {
		items.add(item);
	}

	public void addBasicItem(String title) {
		items.add(new BasicItem(title));
	}

	public void addBasicItem(int drawable, String title) {
		items.add(new BasicItem(drawable, title));
	}

	public void addBasicItem(int drawable, String title, String subtitle) {
		items.add(new BasicItem(drawable, title, subtitle));
	}

	public void addViewItem(ViewItem item) {
		items.add(item);
	}

	/** Number of rows added, basic and view rows alike. */
	public int getCount() {
		return items.size();
	}

	/** Removes every row; rows added afterwards show on the next commit. */
	public void clear() {
		items.clear();
		rows.clear();
		removeAllViews();
	}

	/** The listener is looked up on each tap, so it may be swapped or set to null at any time. */
	public void setClickListener(ClickListener listener) {
		this.clickListener = listener;
	}

	public void setDetailClickListener(ClickListener listener) {
		this.detailClickListener = listener;
	}

	public void setBackgroundPaintable(boolean backgroundPaintable) {
		this.backgroundPaintable = backgroundPaintable;
	}

	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	/** Builds the rows added so far. */
	public void commit() {
		build(false);
	}

	/** Like commit, and the tapped row stays highlighted until the table is built again. */
	public void commitHighlightRow() {
		build(true);
	}

	private void build(final boolean highlight) {
		removeAllViews();
		rows.clear();
		if (items.isEmpty()) {
			return;
		}
		LinearLayout group = new LinearLayout(getContext());
		group.setOrientation(VERTICAL);
		GradientDrawable frame = new GradientDrawable();
		frame.setColor(Color.WHITE);
		frame.setCornerRadius(dp(10));
		frame.setStroke(1, Color.rgb(190, 190, 190));
		group.setBackground(frame);
		group.setPadding(1, 1, 1, 1);
		LayoutParams groupParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		groupParams.setMargins(dp(10), dp(10), dp(10), dp(10));
		addView(group, groupParams);

		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				View divider = new View(getContext());
				divider.setBackgroundColor(Color.rgb(217, 217, 217));
				group.addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
			}
			final int index = i;
			Object item = items.get(i);
			View row;
			boolean clickable;
			if (item instanceof BasicItem) {
				row = basicRow((BasicItem) item, index);
				clickable = ((BasicItem) item).isClickable();
			} else {
				View view = ((ViewItem) item).getView();
				if (view.getParent() instanceof ViewGroup) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				LinearLayout holder = new LinearLayout(getContext());
				holder.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				row = holder;
				clickable = ((ViewItem) item).isClickable();
			}
			if (clickable) {
				row.setBackground(rowBackground());
				row.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (highlight) {
							for (View other : rows) {
								other.setSelected(other == v);
							}
						}
						if (clickListener != null) {
							clickListener.onClick(index);
						}
					}
				});
			}
			rows.add(row);
			group.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private View basicRow(BasicItem item, final int index) {
		LinearLayout row = new LinearLayout(getContext());
		row.setOrientation(HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setMinimumHeight(dp(44));
		row.setPadding(dp(10), dp(6), dp(10), dp(6));

		Bitmap bitmap = null;
		if (item.getExternalImagePath() != null) {
			bitmap = BitmapFactory.decodeFile(item.getExternalImagePath());
		}
		if (bitmap != null || item.getDrawable() > 0) {
			ImageView icon = new ImageView(getContext());
			icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			if (bitmap != null) {
				icon.setImageBitmap(bitmap);
			} else {
				icon.setImageResource(item.getDrawable());
			}
			int size = dp(item.getImageSize() > 0 ? item.getImageSize() : 32);
			LayoutParams iconParams = new LayoutParams(size, size);
			iconParams.rightMargin = dp(10);
			row.addView(icon, iconParams);
		}

		LinearLayout texts = new LinearLayout(getContext());
		texts.setOrientation(VERTICAL);
		TextView title = new TextView(getContext());
		title.setText(item.getTitle());
		title.setTextColor(Color.BLACK);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		texts.addView(title);
		if (item.getSubtitle() != null) {
			TextView subtitle = new TextView(getContext());
			subtitle.setText(item.getSubtitle());
			subtitle.setTextColor(Color.GRAY);
			subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			texts.addView(subtitle);
		}
		row.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		if (item.isDetaleable()) {
			TextView detail = accessory("\u24d8");
			detail.setTextColor(Color.rgb(0, 122, 255));
			detail.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (detailClickListener != null) {
						detailClickListener.onClick(index);
					}
				}
			});
			row.addView(detail);
		} else if (item.isClickable() && !item.isSimpleItem()) {
			row.addView(accessory("\u203a"));
		}
		return row;
	}

	private TextView accessory(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(Color.GRAY);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		view.setPadding(dp(10), 0, 0, 0);
		return view;
	}

	private StateListDrawable rowBackground() {
		StateListDrawable background = new StateListDrawable();
		ColorDrawable pressed = new ColorDrawable(Color.rgb(200, 220, 245));
		background.addState(new int[] { android.R.attr.state_pressed }, pressed);
		background.addState(new int[] { android.R.attr.state_selected }, pressed);
		background.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
		return background;
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
