/*
 * Gives every app test a bounded polling wait. waitFor first drains the Robolectric main looper,
 * so work that controller threads posted back to the UI thread runs, and only then checks the
 * condition.
 */
package com.jalmeren.jalmeren;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import br.com.rentevia.jalmeren.api.ApiServerHarness;

import java.util.concurrent.Callable;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * App tests run under Robolectric against the replacement API server. The app's controllers
 * answer on their own threads and hand back to the UI thread, so tests wait for a condition while
 * running the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport extends ApiServerHarness {

	/** Some screens wait on purpose before they search (about 5 s after the last keystroke). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// The loop runs at most 600 rounds with a 25 ms sleep each. That is roughly 15 s plus idle
		// time, which leaves room for the screens' 5 s search delay.
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(25);
		}
		// Reached only when the condition never returned true. An exception thrown by the
		// condition leaves the loop at once instead.
		fail("timed out");
	}
}
