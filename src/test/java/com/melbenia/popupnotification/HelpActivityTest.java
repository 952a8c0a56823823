/*
 * Starts the help screen under Robolectric and checks that its text begins with the help string
 * and then names every default app, each followed by a newline, in list order.
 */
package com.melbenia.popupnotification;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.melbenia.iosnotification.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void helpShowsTheHelpTextFollowedByEveryDefaultApp() {
		HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
		String text = ((TextView) activity.findViewById(R.id.textView1)).getText().toString();

		assertTrue(text.startsWith(activity.getString(R.string.help_text)));
		int from = activity.getString(R.string.help_text).length();
		for (String name : DbOpenHelper.getDefaultAppNames()) {
			// Searching from the previous match enforces the order, and indexOf returns -1 for an
			// absent name, which fails the assertion below.
			from = text.indexOf(name + "\n", from);
			assertTrue(name + " is missing", from > 0);
		}
	}
}
