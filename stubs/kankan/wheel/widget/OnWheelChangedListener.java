/*
 * Replacement of the outside library kankan.wheel (Android wheel widget), written for this
 * project from its callers.
 */
package kankan.wheel.widget;

/** Told when the current item of a wheel changes, also when code sets it. */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
