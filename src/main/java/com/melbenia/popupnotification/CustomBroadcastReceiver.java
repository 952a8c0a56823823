/*
 * Receives the listener's notification broadcast, extracts the message and shows it as a pop-up
 * through DialogNotifierActivity. The API-level branch matches how IOSNotificationListener fills
 * the broadcast: the full extras bundle on KitKat and later, an "AdditionalText" extra before
 * that.
 */
package com.melbenia.popupnotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class CustomBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// handle intent here
		if (intent != null && intent.getAction().equalsIgnoreCase(MainActivity.INTENT_IOS_NOTIFICATION)) {
			NotificationParser notificationParser = new NotificationParser();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				notificationParser.extractNotificationMessage(intent);
			else
				notificationParser.extractTickerText(intent);
			

			// The title falls back to "Notification" when the broadcast has no app name.
			DialogNotifierActivity.notifyUser(context, intent.getExtras().getString("PACKAGE_NAME"), 
											intent.getExtras().getString("NOTIFICATION_APP_NAME", "Notification"), 
											notificationParser.getNotificationMessage());
			
		}
	}

}
