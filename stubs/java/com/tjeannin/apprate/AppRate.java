/*
 * Stand-in for the AppRate library (com.tjeannin.apprate), which no registry serves. Written from
 * the app's one call: it counts launches and days since the first launch and, once both minimums
 * are reached, asks the user to rate the app (rate opens the store page; later; never).
 */
package com.tjeannin.apprate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class AppRate implements DialogInterface.OnClickListener {

	private static final String PREFS_NAME = "apprate_prefs";
	private static final String KEY_LAUNCHES = "launch_count";
	private static final String KEY_FIRST_LAUNCH = "first_launch";
	private static final String KEY_CRASHED = "app_crashed";
	private static final String KEY_DONT_SHOW = "dont_show_again";
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	private static boolean watchingForCrash;

	private Activity hostActivity;
	private SharedPreferences preferences;
	private long minDaysUntilPrompt;
	private long minLaunchesUntilPrompt;
	private boolean showIfHasCrashed = true;

	public AppRate(Activity hostActivity) {
		this.hostActivity = hostActivity;
		preferences = hostActivity.getSharedPreferences(PREFS_NAME, 0);
	}

	public AppRate setMinDaysUntilPrompt(long minDaysUntilPrompt) {
		this.minDaysUntilPrompt = minDaysUntilPrompt;
		return this;
	}

	public AppRate setMinLaunchesUntilPrompt(long minLaunchesUntilPrompt) {
		this.minLaunchesUntilPrompt = minLaunchesUntilPrompt;
		return this;
	}

	public AppRate setShowIfAppHasCrashed(boolean showIfCrash) {
		this.showIfHasCrashed = showIfCrash;
		return this;
	}

	/** Counts this launch and shows the prompt when it is due. */
	public void init() {
		if (!showIfHasCrashed && !watchingForCrash) {
			watchingForCrash = true;
			watchForCrash();
		}
		if (preferences.getBoolean(KEY_DONT_SHOW, false)
				|| (!showIfHasCrashed && preferences.getBoolean(KEY_CRASHED, false))) {
			return;
		}
		long now = System.currentTimeMillis();
		long firstLaunch = preferences.getLong(KEY_FIRST_LAUNCH, now);
		long launches = preferences.getLong(KEY_LAUNCHES, 0) + 1;
		preferences.edit().putLong(KEY_LAUNCHES, launches).putLong(KEY_FIRST_LAUNCH, firstLaunch).commit();

		if (launches >= minLaunchesUntilPrompt && now - firstLaunch >= minDaysUntilPrompt * DAY_MILLIS) {
			new AlertDialog.Builder(hostActivity)
					.setTitle("Rate this app")
					.setMessage("If you enjoy using this app, please take a moment to rate it.")
					.setPositiveButton("Rate it", this)
					.setNeutralButton("Later", this)
					.setNegativeButton("No thanks", this)
					.show();
		}
	}

	/** Remembers an uncaught exception, then hands it on to the handler that was there before. */
	private void watchForCrash() {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) {
				preferences.edit().putBoolean(KEY_CRASHED, true).commit();
				if (previous != null) {
					previous.uncaughtException(thread, throwable);
				}
			}
		});
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = preferences.edit();
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			hostActivity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + hostActivity.getPackageName())));
			editor.putBoolean(KEY_DONT_SHOW, true);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			editor.putBoolean(KEY_DONT_SHOW, true);
			break;
		default:
			// later: start counting again
			editor.putLong(KEY_LAUNCHES, 0).putLong(KEY_FIRST_LAUNCH, System.currentTimeMillis());
			break;
		}
		editor.commit();
		dialog.dismiss();
	}
}
