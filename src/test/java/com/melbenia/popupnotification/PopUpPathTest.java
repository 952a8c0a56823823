/*
 * Follows a notification from the listener service through the broadcast and the receiver into the
 * pop-up activity. Each test creates the listener as a Robolectric service and passes
 * StatusBarNotification objects straight to it, then reads its output from the broadcasts
 * Robolectric records. The receiver is called directly with hand-built intents. The activity it
 * starts is taken from the shadow application and used to build DialogNotifierActivity. The shared
 * sample notification fills title, text, sub text and big-text summary, so the message format can
 * be checked part by part.
 */
package com.melbenia.popupnotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.text.SpannableString;
import android.widget.TextView;

import com.melbenia.iosnotification.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopUpPathTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private IOSNotificationListener listener;

	@Before
	public void setUp() {
		// Gives the posting package a label that the listener and receiver are expected to report
		// as the app name.
		MainActivityTest.installApp("com.whatsapp", "WhatsApp");
		listener = Robolectric.buildService(IOSNotificationListener.class).create().get();
	}

	private Notification notification(String text, boolean ongoing) {
		// Received, this notification gives the message "\nHi\nWork\n\n2 new": the text, the sub
		// text, an empty part and the summary. The title "Anna" is not part of it.
		return new Notification.Builder(app).setContentTitle("Anna").setContentText(text).setSubText("Work")
				.setOngoing(ongoing).setStyle(new Notification.BigTextStyle().setSummaryText("2 new")).build();
	}

	private void post(String packageName, Notification notification) {
		// Uses the given package as both package and op package, with id 1, no tag and uid 0, as
		// the system would pass to the callback.
		listener.onNotificationPosted(new StatusBarNotification(packageName, packageName, 1, null, 0, 0,
				notification, Process.myUserHandle(), null, 0));
	}

	/** The packages of the notification broadcasts sent so far. */
	private List<String> broadcastPackages() {
		List<String> packages = new ArrayList<String>();
		// Read in sending order, so the list also checks the order of forwarding.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			packages.add(intent.getStringExtra("PACKAGE_NAME"));
		}
		return packages;
	}

	private static Intent broadcast(String appName, Bundle extras) {
		// Mirrors what the listener sends, the notification extras plus the package, and leaves
		// the name extra out when null so the fallback title can be tested.
		Intent intent = new Intent(MainActivity.INTENT_IOS_NOTIFICATION).putExtras(extras).putExtra("PACKAGE_NAME", "com.whatsapp");
		return appName == null ? intent : intent.putExtra("NOTIFICATION_APP_NAME", appName);
	}

	private static Bundle extras(String key, String value) {
		Bundle extras = new Bundle();
		extras.putString(key, value);
		return extras;
	}

	private static String text(DialogNotifierActivity popUp, int id) {
		return ((TextView) popUp.findViewById(id)).getText().toString();
	}

	private Intent receive(Intent broadcast) {
		// Calls onReceive directly instead of delivering the broadcast; the result is null when
		// the receiver started nothing.
		new CustomBroadcastReceiver().onReceive(app, broadcast);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void listenerForwardsOnlyTickedAppsAndNeverSystemOrOngoingOnes() {
		DbOpenHelper db = new DbOpenHelper(app);
		// Stored statuses keyed by package: 1 ticks one app and 0 unticks two others.
		db.writeData(1, "com.example.notes");
		db.writeData(0, "com.facebook.katana");
		db.writeData(0, "com.android.email");
		for (String packageName : new String[] {"com.example.notes", "com.example.game", "com.facebook.katana",
				"android", "com.google.android.dialer", "com.android.chrome", "com.android.email"}) {
			post(packageName, notification("Hi", false));
		}
		post("com.whatsapp", notification("Call", true));

		// Only two posts are forwarded, in post order. The unknown package, the other package
		// stored as 0, the remaining installed packages and the ongoing post send nothing.
		assertEquals(Arrays.asList("com.example.notes", "com.android.email"), broadcastPackages());
		// An app the package manager does not know is named "Notification".
		assertEquals("Notification", shadowOf(app).getBroadcastIntents().get(0).getStringExtra("NOTIFICATION_APP_NAME"));
	}

	@Test
	public void belowApi19TheListenerSendsTheAppNameAndAnyTickerText() {
		Notification withTicker = new Notification.Builder(app).setTicker(": Hi").build();
		Notification withoutTicker = notification("Hi", false);
		int sdk = Build.VERSION.SDK_INT;
		// Pretends to run on API 18, below the level where notification extras exist. The finally
		// block restores the real value so later tests are unaffected.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.JELLY_BEAN_MR2);
		try {
			post("com.whatsapp", withTicker);
			post("com.whatsapp", withoutTicker);
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		// With a ticker, the extra is the app label followed by the ticker text ": Hi". Without
		// one, it is the label alone.
		assertEquals("WhatsApp: Hi", shadowOf(app).getBroadcastIntents().get(0).getStringExtra("AdditionalText"));
		assertEquals("WhatsApp", shadowOf(app).getBroadcastIntents().get(1).getStringExtra("AdditionalText"));
	}

	@Test
	public void receiverStartsThePopUpWithTitlePackageAndParsedMessage() {
		Bundle extras = notification("Hi", false).extras;
		Intent popUp = receive(broadcast("WhatsApp", extras));

		assertEquals(DialogNotifierActivity.class.getName(), popUp.getComponent().getClassName());
		assertEquals("WhatsApp", popUp.getStringExtra("NOTIFICATION_TITLE"));
		assertEquals("com.whatsapp", popUp.getStringExtra("PACKAGE_NAME"));
		assertEquals("\nHi\nWork\n\n2 new", popUp.getStringExtra("NOTIFICATION_MESSAGE"));
		// New-task is required because the receiver starts the pop-up from a non-activity context.
		assertTrue((popUp.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Without the app name extra, the title falls back to "Notification".
		assertEquals("Notification", receive(broadcast(null, extras)).getStringExtra("NOTIFICATION_TITLE"));
		// Extras holding only a title start no pop-up, so some message part is required.
		assertNull(receive(broadcast("WhatsApp", extras(Notification.EXTRA_TITLE, "Anna"))));
	}

	@Test
	public void messageTakesTheTextElseTheInfoTextElseTheTextLines() {
		Bundle both = extras(Notification.EXTRA_TEXT, "Hi");
		both.putString(Notification.EXTRA_INFO_TEXT, "3");
		// Text takes precedence over info text when both are present.
		assertEquals("\nHi", receive(broadcast("WhatsApp", both)).getStringExtra("NOTIFICATION_MESSAGE"));
		assertEquals("\n3", receive(broadcast("WhatsApp", extras(Notification.EXTRA_INFO_TEXT, "3")))
				.getStringExtra("NOTIFICATION_MESSAGE"));
		Bundle lines = new Bundle();
		lines.putCharSequenceArray(Notification.EXTRA_TEXT_LINES, new CharSequence[] {"Anna: Hi", "Ben: Yo"});
		// Each text line gets its own leading newline.
		assertEquals("\nAnna: Hi\nBen: Yo", receive(broadcast("WhatsApp", lines)).getStringExtra("NOTIFICATION_MESSAGE"));
		// Styled info and summary text count as well as plain strings.
		Bundle styled = new Bundle();
		styled.putCharSequence(Notification.EXTRA_INFO_TEXT, new SpannableString("3"));
		styled.putCharSequence(Notification.EXTRA_SUMMARY_TEXT, new SpannableString("2 new"));
		// Info text, then an empty part, then the summary, the same shape as the sample
		// notification's message.
		assertEquals("\n3\n\n2 new", receive(broadcast("WhatsApp", styled)).getStringExtra("NOTIFICATION_MESSAGE"));
	}

	@Test
	public void popUpShowsTheNotificationOpensThePostingAppAndTakesANewOne() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.whatsapp");
		ResolveInfo main = new ResolveInfo();
		main.activityInfo = new ActivityInfo();
		main.activityInfo.packageName = "com.whatsapp";
		main.activityInfo.name = "com.whatsapp.Main";
		// Gives the posting package a launcher activity so the open button has something to
		// resolve and start.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, main);

		Intent first = receive(broadcast("WhatsApp", notification("Hi", false).extras));
		ActivityController<DialogNotifierActivity> controller = Robolectric.buildActivity(DialogNotifierActivity.class, first).setup();
		DialogNotifierActivity popUp = controller.get();
		assertEquals("WhatsApp", text(popUp, R.id.textView1));
		assertEquals("\nHi\nWork\n\n2 new", text(popUp, R.id.textView2));

		// newIntent delivers a second notification to the same pop-up, and both text views must
		// take the new values.
		controller.newIntent(receive(broadcast("Mail", extras(Notification.EXTRA_TEXT, "Lunch?"))));
		assertEquals("Mail", text(popUp, R.id.textView1));
		assertEquals("\nLunch?", text(popUp, R.id.textView2));

		popUp.findViewById(R.id.button1).performClick();
		// The first button starts the posting package's launcher activity and finishes the pop-up.
		assertEquals("com.whatsapp.Main", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(popUp.isFinishing());

		DialogNotifierActivity other = Robolectric.buildActivity(DialogNotifierActivity.class, first).setup().get();
		// The second button finishes the pop-up without starting anything.
		other.findViewById(R.id.button2).performClick();
		assertTrue(other.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aPostedNotificationIsBroadcastToThisPackageAndPopsUpThroughTheRegisteredReceiver() {
		post("com.whatsapp", notification("Hi", false));
		// Idling lets the registered receiver handle the broadcast on the main looper, which then
		// starts the pop-up.
		shadowOf(Looper.getMainLooper()).idle();

		Intent intent = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(MainActivity.INTENT_IOS_NOTIFICATION, intent.getAction());
		// The broadcast is limited to this app's own package.
		assertEquals(app.getPackageName(), intent.getPackage());
		assertEquals("WhatsApp", intent.getStringExtra("NOTIFICATION_APP_NAME"));
		assertEquals("com.whatsapp", intent.getStringExtra("PACKAGE_NAME"));
		assertEquals("Hi", intent.getCharSequenceExtra(Notification.EXTRA_TEXT).toString());

		Intent started = shadowOf(app).getNextStartedActivity();
		DialogNotifierActivity popUp = Robolectric.buildActivity(DialogNotifierActivity.class, started).setup().get();
		assertEquals("WhatsApp", text(popUp, R.id.textView1));
		assertEquals("\nHi\nWork\n\n2 new", text(popUp, R.id.textView2));
	}
}
