/*
 * Replacement of the outside library kankan.wheel (Android wheel widget), written for this
 * project from its callers.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/** Wheel items taken from an array, shown with toString. */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	protected CharSequence getItemText(int index) {
		T item = items[index];
		// Null shows empty; kankan's adapter would throw on it.
		return item == null ? "" : item.toString();
	}

	public int getItemsCount() {
		return items.length;
	}
}
