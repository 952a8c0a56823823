/*
 * Increments a launch counter kept in private shared preferences on every call. Only on the call
 * where the count equals LAUNCHES_UNTIL_PROMPT does it show a dialog whose positive button opens
 * this app's store listing. The check is equality, so later launches never prompt again while the
 * counter keeps growing.
 */
package com.melbenia.popupnotification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.melbenia.iosnotification.R;

/**
 * Counts the app's launches and asks the user once, on the launch that reaches
 * LAUNCHES_UNTIL_PROMPT, to rate the app in the store.
 */
public class UserRatingPicker {

	private static final int LAUNCHES_UNTIL_PROMPT = 5;

	public static void onApplicationLaunched(final Context context) {
		SharedPreferences settings = context.getSharedPreferences("UserRating", Context.MODE_PRIVATE);
		// A missing key reads as 0, so the first launch stores 1 and the fifth call stores 5, the
		// one that prompts.
		int launchCount = settings.getInt("Launch_Count", 0) + 1;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("Launch_Count", launchCount);
		// commit() writes synchronously, so the new count is stored before any dialog is shown.
		editor.commit();
		if (launchCount == LAUNCHES_UNTIL_PROMPT) {
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();
			alertDialog.setTitle("Rate this app");
			alertDialog.setMessage("If you find pop-up notifications useful, please take a moment to rate the app. Thanks for your support!");
			alertDialog.setIcon(R.drawable.title_bar_icon);
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Rate", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The store link is built from the running package name, so it follows the id
					// the app is installed under, not the Java package of this class.
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
					dialog.dismiss();
				}
			});
			alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No thanks", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			alertDialog.show();
		}
	}
}
