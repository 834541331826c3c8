/*
 * Replacement of the outside library kankan.wheel (Android wheel widget), written for this
 * project from its callers.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/** Wheel items min..max; item index is value - min. */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private final int minValue;
	private final int maxValue;
	private final String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	/** format is a String.format pattern such as "%02d"; null shows the plain number. */
	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	protected CharSequence getItemText(int index) {
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	public int getItemsCount() {
		// Clamped at 0 when max is below min; kankan returns the negative difference.
		return Math.max(0, maxValue - minValue + 1);
	}
}
