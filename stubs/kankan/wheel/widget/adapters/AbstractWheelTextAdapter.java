/*
 * Replacement of the outside library kankan.wheel (Android wheel widget), written for this
 * project from its callers.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the text wheel adapters. Each item is the layout set with setItemResource (its text
 * view found by setItemTextResource) or, without one, a centred TextView. Subclasses give the
 * text in getItemText and may restyle an item in getItem or configureTextView.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	private static final int DEFAULT_TEXT_COLOR = 0xFF101010;
	private static final int DEFAULT_TEXT_SIZE = 20;

	protected Context context;
	protected int itemResourceId;
	protected int itemTextResourceId;
	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/** Layout of one item; 0 builds a TextView in code. */
	public void setItemResource(int itemResourceId) {
		this.itemResourceId = itemResourceId;
	}

	/** Id of the TextView inside the item layout; 0 when the layout itself is the TextView. */
	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/** Text size in sp; when never set, an item layout keeps its own size. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		View view = convertView;
		if (view == null) {
			if (itemResourceId != 0) {
				view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
			} else {
				TextView text = new TextView(context);
				text.setGravity(Gravity.CENTER);
				text.setSingleLine();
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE);
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
				text.setPadding(padding, padding, padding, padding);
				view = text;
			}
		}
		TextView text = itemTextResourceId != 0 ? (TextView) view.findViewById(itemTextResourceId)
				: view instanceof TextView ? (TextView) view : null;
		if (text != null) {
			text.setText(getItemText(index));
			// Colour and a set size are applied to inflated item layouts as well; kankan's adapter
			// styles only the TextView it builds itself.
			configureTextView(text);
		}
		return view;
	}

	/** Applies the text colour and, when set, the text size. */
	protected void configureTextView(TextView view) {
		view.setTextColor(textColor);
		if (textSize > 0) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		}
	}
}
