/*
 * Boots MainActivity under Robolectric with native graphics and records what it shows. The decor
 * view is measured and laid out at a fixed 480 by 800 size, then drawn into a bitmap that is saved
 * as a PNG. Its visible text is then gathered depth-first into a text file and also printed to
 * standard output.
 */
package com.jalmeren.jalmeren;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.rentevia.jalmeren.api.ApiServerHarness;

import com.jalmeren.jalmeren.activities.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, against the replacement API server: launches
 * MainActivity and writes what its screen shows to target/screen.txt and target/screen.png.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ApiServerHarness {

	@Test
	public void start() throws Exception {
		// setup() drives the activity through create, start, resume and visible, so its view tree
		// exists before the decor view is read.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		// EXACTLY specs force the root to 480 by 800 whatever the window would report. Measure
		// must come before layout, and layout before draw, or children draw with whatever size
		// they last had.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		// The bitmap matches the layout bounds, so the whole screen fits. ARGB_8888 keeps full
		// colour and alpha for the PNG.
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The relative path resolves against the process working directory. The target directory
		// must already exist, or the stream constructor throws.
		try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		StringBuilder text = new StringBuilder();
		shownText(screen, text);
		try (FileOutputStream out = new FileOutputStream("target/screen.txt")) {
			// UTF-8 is named explicitly so the text file does not depend on the platform's default
			// charset.
			out.write(text.toString().getBytes("UTF-8"));
		}
		System.out.print(text);
	}

	/**
	 * Pre-order walk: a view's own text is appended before its children's. Lines therefore follow
	 * view-tree order, not screen position.
	 */
	private static void shownText(View view, StringBuilder text) {
		// isShown is false when this view or any ancestor is not VISIBLE, so returning here prunes
		// the whole hidden subtree.
		if (!view.isShown()) {
			return;
		}
		// Empty TextViews are skipped so no blank lines appear. Buttons and EditTexts are TextView
		// subclasses, so their text is included too.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				shownText(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
