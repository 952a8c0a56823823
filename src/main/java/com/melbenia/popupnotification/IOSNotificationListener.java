/*
 * Watches posted notifications, decides which ones should get a pop-up, and rebroadcasts those
 * inside this app for CustomBroadcastReceiver. The decision combines the stored or default per-app
 * status from DbOpenHelper with fixed package rules, and ongoing notifications are always skipped.
 */
package com.melbenia.popupnotification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class IOSNotificationListener extends NotificationListenerService {
	@SuppressLint("NewApi")
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		Notification notification = sbn.getNotification();
		if (notification!= null) {
			boolean ignore = false;	
		
			DbOpenHelper myDbHelper = new DbOpenHelper(this.getApplicationContext());
			
			// The checks run in order and the last match wins. "android", the Google dialer and
			// any package starting with "com.android" (a case-sensitive check) are ignored.
			// "com.android.email" is then let through again, even if its stored status is 0.
			if(myDbHelper.getStatusOfApp(sbn.getPackageName()) == 0) ignore = true;

			if(sbn.getPackageName().equalsIgnoreCase("android"))
				ignore= true;
			
			if(sbn.getPackageName().equalsIgnoreCase("com.google.android.dialer"))
				ignore= true;
			
			String androidPrefix = "com.android";
			if(sbn.getPackageName().startsWith(androidPrefix))
				ignore= true;
			
			if(sbn.getPackageName().equalsIgnoreCase("com.android.email"))
				ignore= false;
			
			if (!ignore && !sbn.isOngoing()) {
				Intent intent = new Intent(MainActivity.INTENT_IOS_NOTIFICATION);
				// Restricts delivery to this app's own receivers.
				intent.setPackage(getPackageName());
				
				 PackageManager pm = this.getApplicationContext().getPackageManager();
				 ApplicationInfo ai = null;
				 try {
				     ai = pm.getApplicationInfo(sbn.getPackageName(), 0);
				 } catch (final PackageManager.NameNotFoundException e) {
				 }
				 // Falls back to "Notification" when the package cannot be looked up.
				 final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "Notification");

				intent.putExtra("NOTIFICATION_APP_NAME", applicationName);
				intent.putExtra("PACKAGE_NAME", sbn.getPackageName());
				// The extras bundle is only used from KitKat on. Before that, the app name and
				// ticker text are sent together as "AdditionalText".
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					intent.putExtras(notification.extras);
				} else {
					String messageContent = applicationName;
					// The ticker text, if any, is appended straight after the app name, with no separator.
					if (sbn.getNotification().tickerText != null)
						messageContent += sbn.getNotification().tickerText
								.toString();
					intent.putExtra("AdditionalText", messageContent);
				}

				sendBroadcast(intent);

			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
	}
}
