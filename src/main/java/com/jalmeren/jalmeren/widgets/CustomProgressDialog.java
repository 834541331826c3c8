/*
 * Dialog subclass that only passes the context to Dialog. Its content is whatever the caller sets.
 */
package com.jalmeren.jalmeren.widgets;

import android.app.Dialog;
import android.content.Context;

/**
 * Loading dialog; callers give it the progress_dialog layout, whose R.id.message shows the text.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}
}
