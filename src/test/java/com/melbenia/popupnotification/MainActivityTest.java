/*
 * Drives MainActivity under Robolectric with a fixed set of fake installed apps and checks its
 * list, dialogs and started intents. The launch helper builds the activity from the real launcher
 * intent and drains the main looper, so posted dialogs and startActivity calls are visible before
 * any assertion. Rows are read through the list adapter. Notification access is simulated by
 * writing the enabled_notification_listeners secure setting before launch. Without that setting,
 * each launch is expected to send the user to the listener settings screen.
 */
package com.melbenia.popupnotification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.melbenia.iosnotification.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The action the activity is expected to start when it lacks notification access or when the
	 * settings menu item is chosen.
	 */
	private static final String SETTINGS_ACTION = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Registers a package with the shadow package manager; nonLocalizedLabel supplies the label
	 * without any string resource. The other test classes reuse this helper.
	 */
	static void installApp(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Three of these six packages are expected to be left out of the list, while this app itself
	 * is expected to appear.
	 */
	@Before
	public void installApps() {
		installApp("com.example.notes", "notes");
		installApp("com.facebook.katana", "Facebook");
		installApp("com.android.chrome", "Chrome");
		installApp("com.android.email", "Email");
		installApp("com.google.android.dialer", "Phone");
		installApp("android", "Android System");
	}

	private void grantNotificationAccess() {
		// The value is in package/class component form, and naming this app's listener alone is
		// enough for the activity to treat access as granted.
		Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
				app.getPackageName() + "/" + IOSNotificationListener.class.getName());
	}

	private MainActivity launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		// Running posted main-looper work here means dialogs and started intents from onCreate and
		// onResume already exist when the test checks.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The rows' checkboxes, bound as the list binds them. */
	private static List<CheckBox> checkBoxes(MainActivity activity) {
		ListView listView = activity.findViewById(R.id.listView1);
		List<CheckBox> boxes = new ArrayList<CheckBox>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			// Passing null as convertView makes the adapter bind a new row from the current item
			// data, so later calls see status changes.
			boxes.add((CheckBox) listView.getAdapter().getView(i, null, listView).findViewById(R.id.checkBox1));
		}
		return boxes;
	}

	/** Each row as its label, with "[x] " in front when it is ticked. */
	static List<String> rows(MainActivity activity) {
		List<String> rows = new ArrayList<String>();
		for (CheckBox box : checkBoxes(activity)) {
			rows.add((box.isChecked() ? "[x] " : "") + box.getText());
		}
		return rows;
	}

	private static void click(MainActivity activity, String label) {
		for (CheckBox box : checkBoxes(activity)) {
			// Clicks every box whose label matches, not just the first; performClick runs the
			// row's click listener.
			if (box.getText().toString().equals(label)) box.performClick();
		}
	}

	private static String latestDialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void launchListsAppsTicksDefaultsShowsHelpOnceAndAsksForAccess() {
		MainActivity activity = launch();

		// The expected order ignores case: "notes" comes before "Pop-up Notifications", which a
		// case-sensitive order would reverse. Default apps are ticked and this app is listed
		// unticked.
		assertEquals(Arrays.asList("[x] Email", "[x] Facebook", "notes", "Pop-up Notifications"), rows(activity));
		assertEquals("Help", latestDialogTitle());
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Splitwise"));
		assertEquals(SETTINGS_ACTION, shadowOf(app).getNextStartedActivity().getAction());

		// A second launch with access granted must add no dialog and start nothing, so help shows
		// only once and the settings redirect depends on access.
		int dialogs = ShadowDialog.getShownDialogs().size();
		grantNotificationAccess();
		launch();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void saveWritesEveryRowAndANewLaunchShowsTheSavedStates() {
		MainActivity activity = launch();
		click(activity, "Facebook");
		click(activity, "notes");
		// Drops the intents started at launch, so the check after saving sees only what the save
		// dialog starts.
		shadowOf(app).clearNextStartedActivities();

		activity.findViewById(R.id.findSelected).performClick();

		AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Changes are Saved", latestDialogTitle());
		Cursor c = new DbOpenHelper(app).getReadableDatabase().rawQuery("SELECT * FROM PebbleCustomNotifier", null);
		// Four stored rows, one per list row, unticked rows included.
		assertEquals(4, c.getCount());
		c.close();
		// Without notification access, confirming the dialog opens the listener settings again.
		saved.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SETTINGS_ACTION, shadowOf(app).getNextStartedActivity().getAction());
		// The saved rows are no reminders, and reading the reminders keeps them.
		assertArrayEquals(new String[] {"No Reminders Yet"}, new DbOpenHelper(app).readDataArray());

		// A fresh launch reads the stored states, so the two clicked rows come back with their
		// ticks switched.
		assertEquals(Arrays.asList("[x] Email", "Facebook", "[x] notes", "Pop-up Notifications"), rows(launch()));
	}

	@Test
	public void menuOpensListenerSettingsHelpAndAnEmailChooser() {
		grantNotificationAccess();
		MainActivity activity = launch();
		// A PopupMenu supplies a real Menu instance to inflate into without any toolbar.
		Menu menu = new PopupMenu(activity, null).getMenu();
		activity.onCreateOptionsMenu(menu);
		assertEquals(3, menu.size());
		assertEquals("Help", menu.findItem(R.id.action_help).getTitle().toString());

		shadowOf(activity).clickMenuItem(R.id.action_settings);
		assertEquals(SETTINGS_ACTION, shadowOf(app).getNextStartedActivity().getAction());

		shadowOf(activity).clickMenuItem(R.id.action_help);
		assertEquals(HelpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		shadowOf(activity).clickMenuItem(R.id.action_feedback);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT, and the message/rfc822 type marks it
		// as an email.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("message/rfc822", email.getType());
		assertEquals("support@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void ratingPromptShowsOnTheFifthLaunchOnlyAndRateOpensTheStorePage() {
		grantNotificationAccess();
		// The test counts setup() as launch 1 and each pause/resume as one more, so after the loop
		// four launches have run and only the help dialog has shown.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		for (int launch = 2; launch <= 4; launch++) {
			controller.pause().resume();
		}
		assertEquals("Help", latestDialogTitle());

		// Fifth launch: the count equals LAUNCHES_UNTIL_PROMPT, so the rating dialog appears.
		controller.pause().resume();
		assertEquals("Rate this app", latestDialogTitle());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store id is the application id, which differs from the Java package of these
		// classes.
		assertEquals("market://details?id=com.melbenia.iosnotification", store.getDataString());

		int dialogs = ShadowDialog.getShownDialogs().size();
		// Sixth launch: the equality check no longer matches, so no dialog is added, and the
		// rating dialog was already dismissed by its button.
		controller.pause().resume();
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
