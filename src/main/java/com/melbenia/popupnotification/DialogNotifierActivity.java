/*
 * Shows a notification as a full-screen, dialog-style activity that can appear over the lock
 * screen. notifyUser starts it with the title, message and source package as extras. onResume and
 * onNewIntent both refill the text from the current intent, so a notification that arrives while
 * the dialog is open replaces its contents. One button opens the source app and the other just
 * closes the dialog.
 */
package com.melbenia.popupnotification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melbenia.iosnotification.R;

public class DialogNotifierActivity extends Activity{
	@Override
	protected void onCreate (Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.activity_notification_dialog);
		
		// Lets the pop-up appear above the keyguard and wake the display when it arrives.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
		        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
		        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().setWindowAnimations(0);
		// Touches outside the window do not close it; only the two buttons finish the activity.
		this.setFinishOnTouchOutside(false);		
		
		Button show = findViewById(R.id.button1);
		show.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PackageManager packageManager = getPackageManager(); 
				String packageName = getIntent().getExtras().getString("PACKAGE_NAME");
				// Null when the package has no launchable activity; in that case the dialog just
				// closes.
				Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName); 
				if (null != launchIntent ) startActivity(launchIntent); 
				finish();
			}
			});
		
		Button dismiss = findViewById(R.id.button2);
		dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
			});
	}
	
	@Override
    public void onResume() {
		setDialogText();
		super.onResume();	
	}
	
	 /**
	  * Reads the extras set by notifyUser, then scrolls down by the message view's bottom offset,
	  * in pixels.
	  */
	 private void setDialogText() {
					TextView title = findViewById(R.id.textView1);
					title.setText(getIntent().getExtras().getString("NOTIFICATION_TITLE"));
					TextView message = findViewById(R.id.textView2);
					message.setText(getIntent().getExtras().getString("NOTIFICATION_MESSAGE"));
					ScrollView scrollView = findViewById(R.id.SCROLLER_ID);
					scrollView.smoothScrollBy(0, message.getBottom());

				 }
	 
	 @Override
		public void onNewIntent(Intent i){
			super.onNewIntent(i);
			// Storing the new intent is what makes setDialogText and the open-app button use the
			// newest notification rather than the one that first started the activity.
			this.setIntent(i);
			setDialogText();
			
	 }
	 
	public static void notifyUser(Context context, String packageName, String aNotificationTitle, 
			 										String aNotificationText) {
		
		// An empty message shows no dialog at all.
		if (!aNotificationText.isEmpty()) {
			Intent intent = new Intent(context, DialogNotifierActivity.class); 
			// unique action so each notification is delivered as a new intent
			intent.setAction(Long.toString(System.currentTimeMillis()));
			intent.putExtra("NOTIFICATION_TITLE", aNotificationTitle);
			intent.putExtra("NOTIFICATION_MESSAGE", aNotificationText);
			intent.putExtra("PACKAGE_NAME", packageName);
			// NEW_TASK is needed because the caller passes a broadcast receiver's context, not an
			// activity's.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

}
