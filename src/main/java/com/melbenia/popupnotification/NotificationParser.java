/*
 * Builds a notification title and message body from the extras of an Intent, using the standard
 * notification extra keys or a single "AdditionalText" string. Both extract methods append to
 * fields that start empty, so calling them more than once on the same instance adds to earlier
 * results. The getters return whatever has been collected so far.
 */
package com.melbenia.popupnotification;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.Objects;

public class NotificationParser {

	String messageContent = "";
	String notificationTitle = "";
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void extractNotificationMessage(Intent intent)
	{
		Bundle notificationContent = intent.getExtras();
		// Objects.toString with a null default leaves the title null, not "null", when the extra
		// is missing.
		notificationTitle = Objects.toString(notificationContent.getCharSequence("android.title"), null);
		CharSequence notificationExtraText = notificationContent.getCharSequence("android.text");
		CharSequence notificationSummary = notificationContent.getCharSequence("android.summaryText");
		CharSequence notificationExtraInfoText = notificationContent.getCharSequence("android.infoText");
		// The body prefers android.text, then android.infoText, and uses android.textLines only
		// when both are absent. Every part starts with a newline; for example, text "Hi" and
		// subText "me" give "\nHi\nme".
		if(notificationExtraText != null)
		{
			messageContent += "\n";
			messageContent += notificationExtraText;

		}
		else if(notificationExtraInfoText != null)
		{
			messageContent += "\n";
			messageContent += notificationExtraInfoText;
		}
		if((notificationExtraText == null) && (notificationExtraInfoText ==null))
		{
			CharSequence[] notificationExtraLines = notificationContent.getCharSequenceArray("android.textLines");
			if(notificationExtraLines != null)
			{
				for(int i =0; i<notificationExtraLines.length; i++)
				{
					messageContent += "\n";
					messageContent += notificationExtraLines[i].toString();
				}
			}
		}
		CharSequence notificationExtraSubText = notificationContent.getCharSequence("android.subText");

		if(notificationExtraSubText != null)
		{

			messageContent += "\n";
			messageContent +=notificationExtraSubText;

		}

		if(notificationSummary != null)
		{

			// The summary is set off by a blank line and always comes last.
			messageContent += "\n\n";
			messageContent += notificationSummary;
		}
	}

	public void extractTickerText(Intent intent)
	{
		// When the extra is absent, nothing is changed.
		String eventDetails = intent.getExtras().getString("AdditionalText");
		if(eventDetails != null)
		{
			notificationTitle += "Notification";
			messageContent += eventDetails;
		}
	}

	public String getNotificationTitle()
	{
		return notificationTitle;
	}
	public String getNotificationMessage()
	{
		return messageContent;
	}

}
