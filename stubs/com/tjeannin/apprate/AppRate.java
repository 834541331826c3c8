/*
 * Replacement of the outside library com.tjeannin.apprate.AppRate, written for this project from
 * its callers: counts app launches and asks for a rating once the set conditions are met.
 */
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

public class AppRate {

	private static final String PREFS = "apprate";
	private static final String LAUNCHES = "launches";
	private static final String FIRST_LAUNCH = "first_launch";
	private static final String DONT_SHOW = "dont_show_again";
	private static final String CRASHED = "app_crashed";
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** init runs in every activity; a launch is counted once per process. */
	private static boolean launchCounted;

	private final Activity activity;
	private long minDays;
	private long minLaunches;
	private AlertDialog.Builder dialog;
	private boolean showIfCrashed = true;

	public AppRate(Activity activity) {
		this.activity = activity;
	}

	public AppRate setMinDaysUntilPrompt(long days) {
		this.minDays = days;
		return this;
	}

	public AppRate setMinLaunchesUntilPrompt(long launches) {
		this.minLaunches = launches;
		return this;
	}

	/** The dialog's buttons get the behaviour here: rate, never ask again, remind later. */
	public AppRate setCustomDialog(AlertDialog.Builder builder) {
		this.dialog = builder;
		return this;
	}

	public AppRate setShowIfAppHasCrashed(boolean show) {
		this.showIfCrashed = show;
		return this;
	}

	public void init() {
		final SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashRecorder)) {
			Thread.setDefaultUncaughtExceptionHandler(new CrashRecorder(prefs, Thread.getDefaultUncaughtExceptionHandler()));
		}
		if (launchCounted) {
			return;
		}
		launchCounted = true;
		long now = System.currentTimeMillis();
		long firstLaunch = prefs.getLong(FIRST_LAUNCH, 0);
		if (firstLaunch == 0) {
			firstLaunch = now;
		}
		long launches = prefs.getLong(LAUNCHES, 0) + 1;
		prefs.edit().putLong(FIRST_LAUNCH, firstLaunch).putLong(LAUNCHES, launches).commit();

		if (dialog == null || prefs.getBoolean(DONT_SHOW, false)
				|| (!showIfCrashed && prefs.getBoolean(CRASHED, false))
				|| launches < minLaunches || now - firstLaunch < minDays * DAY) {
			return;
		}
		final AlertDialog shown = dialog.show();
		shown.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				prefs.edit().putBoolean(DONT_SHOW, true).commit();
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
				} catch (ActivityNotFoundException e) {
					// No store app on this device.
				}
				shown.dismiss();
			}
		});
		shown.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				prefs.edit().putBoolean(DONT_SHOW, true).commit();
				shown.dismiss();
			}
		});
		shown.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				prefs.edit().putLong(LAUNCHES, 0).putLong(FIRST_LAUNCH, System.currentTimeMillis()).commit();
				shown.dismiss();
			}
		});
	}

	/** Notes in the preferences that the app crashed, then passes the crash on. */
	private static class CrashRecorder implements Thread.UncaughtExceptionHandler {
		private final SharedPreferences prefs;
		private final Thread.UncaughtExceptionHandler next;

		CrashRecorder(SharedPreferences prefs, Thread.UncaughtExceptionHandler next) {
			this.prefs = prefs;
			this.next = next;
		}

		public void uncaughtException(Thread thread, Throwable error) {
			prefs.edit().putBoolean(CRASHED, true).commit();
			if (next != null) {
				next.uncaughtException(thread, error);
			}
		}
	}
}
