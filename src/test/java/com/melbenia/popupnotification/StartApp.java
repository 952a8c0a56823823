/*
 * Launches MainActivity as the launcher would and prints its title, every dialog shown, each
 * started intent's action and the list rows, so the first-run screen can be read from a test run.
 * Apps listed in the apps system property are installed first.
 */
package com.melbenia.popupnotification;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: starts the app in Robolectric as the launcher would and prints what
 * the screen shows. -Dapps=package:Label,... installs those apps on the Robolectric phone first.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		for (String entry : System.getProperty("apps", "").split(",")) {
			// Entries without a colon are skipped, including the empty string from an unset
			// property. Only the first two colon parts count, so "a:b:c" installs package a
			// labelled b.
			if (entry.contains(":")) MainActivityTest.installApp(entry.split(":")[0], entry.split(":")[1]);
		}
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("== " + activity.getTitle());
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Every shown dialog is cast to AlertDialog, so any other dialog type would throw
			// ClassCastException.
			ShadowAlertDialog shown = shadowOf((AlertDialog) dialog);
			System.out.println("Dialog \"" + shown.getTitle() + "\":\n" + shown.getMessage() + "\n");
		}
		// Drains the started-activity queue until getNextStartedActivity returns null.
		for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
			System.out.println("Started: " + started.getAction());
		}
		for (String row : MainActivityTest.rows(activity)) {
			System.out.println(row);
		}
	}
}
