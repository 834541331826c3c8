/*
 * Shows a picture fetched from a URL, with a centred indeterminate spinner drawn over it until the
 * fetch ends. Each call to setImageDrawable stores the URL in a field, clears the current picture
 * and starts a thread that downloads and decodes the stream. The result is posted back to the UI
 * thread. There it is applied only if the field still holds the same URL, so a late answer for an
 * earlier URL never replaces a newer one.
 */
package com.jalmeren.jalmeren.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URL;

/**
 * Image view that loads its picture from a URL on a worker thread and shows a spinner until the
 * picture is there.
 */
public class LoaderImageView extends FrameLayout {

	private ImageView image;
	private ProgressBar spinner;
	/**
	 * Latest URL requested. It is written on the UI thread and read back in the posted runnable to
	 * tell stale loads apart.
	 */
	private String url;

	public LoaderImageView(Context context) {
		super(context);
		init(context);
	}

	public LoaderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Added before the spinner, so the spinner draws on top of the picture.
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		spinner = new ProgressBar(context);
		spinner.setIndeterminate(true);
		addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	/**
	 * Starts loading the picture at url. When the view is bound to another url before the load
	 * ends (a reused list row), the older picture is dropped.
	 */
	public void setImageDrawable(final String url) {
		this.url = url;
		// Clears the old picture at once, so a reused row shows nothing while the new one loads.
		image.setImageDrawable(null);
		spinner.setVisibility(View.VISIBLE);
		new Thread() {
			@Override
			public void run() {
				// Stays null when opening or decoding fails. The null is still posted, so the
				// spinner is hidden even then.
				Drawable drawable = null;
				try {
					InputStream in = new URL(url).openStream();
					try {
						drawable = Drawable.createFromStream(in, "src");
					} finally {
						in.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Drawable loaded = drawable;
				// View.post runs the runnable on the UI thread, the only thread allowed to touch
				// the views.
				post(new Runnable() {
					public void run() {
						// Example: bound to A, then to B. If A's thread finishes last, it compares
						// A with the stored B and its picture is dropped.
						if (TextUtils.equals(url, LoaderImageView.this.url)) {
							image.setImageDrawable(loaded);
							spinner.setVisibility(View.GONE);
						}
					}
				});
			}
		}.start();
	}
}
