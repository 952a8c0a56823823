/*
 * Shows every installed app that passes a package-name filter as a checkbox row, and lets the user
 * save which apps should produce pop-up notifications. onCreate runs the steps in order:
 * first-launch help, the notification-access check, opening the database helper, building the
 * list, and then wiring the save button. The adapter's item objects hold the checkbox state in
 * memory until the save button writes it. The database helper is shared by the list builder, which
 * reads each app's status, and the save handler, which writes it. The notification listener
 * settings screen is opened when access is missing and again from the menu.
 */
package com.melbenia.popupnotification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.melbenia.iosnotification.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainActivity extends Activity{

	/**
	 * Public so other classes can read it; this class does not use it.
	 */
	public static String INTENT_IOS_NOTIFICATION = "ios_style_notification";
	public static String TEST_PUBLISHER_KEY = "YOUR_PUBLISHER_KEY";
	MyCustomAdapter dataAdapter = null;
	DbOpenHelper myDbHelper = null;
	ProgressBar progressBar = null;
	boolean isAdDisplayed = true;
	final Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The help check comes before the access check, so on a first launch both the help dialog
		// and the settings screen are started.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_settings_activity);
		showFirstTimeHelpToUser();
		checkAndroidNotificationAccessStatus();
		// Must be created before displayListView, which reads each app's saved status through it.
		// checkButtonClick runs last because its listener uses dataAdapter.
		myDbHelper = new DbOpenHelper(this);
		displayListView();
		checkButtonClick();
	}

	private void checkAndroidNotificationAccessStatus() {

       // The system stores the enabled listeners as one string of component names, so a substring
       // match on the package name is enough. The value is null when no listener has ever been
       // enabled.
       String notificationListenerString = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
       String packageName = getPackageName();
       // check to see if the enabledNotificationListeners String contains our package name
       if (notificationListenerString == null || !notificationListenerString.contains(packageName))
       {
    	   // in this situation we know that the user has not granted the app the Notification access permission
    	   Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
    	   // This only opens the settings screen. The caller does not wait for a result, and the
    	   // check runs again only on a later onCreate or after the save dialog.
    	   startActivity(intent);
       }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.action_settings: {
	        	Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                startActivity(intent);
	            return true;
	        }
	        case R.id.action_help: {
	        	Intent helpIntent = new Intent(this,HelpActivity.class);
	            startActivity(helpIntent);
	            return true;
	        }
	        case R.id.action_feedback:
	        {
	        	// The chooser lists apps that handle the message/rfc822 type, with recipient,
	        	// subject and body filled in.
	        	String to = "support@mail.example";
	        	String subject = "Feedback for iOS Notifications application";
	        	String message = "Enter your feedback/feature request here";
	        	Intent email = new Intent(Intent.ACTION_SEND);
	        	email.putExtra(Intent.EXTRA_EMAIL, new String[]{ to});
	        	email.putExtra(Intent.EXTRA_SUBJECT, subject);
	        	email.putExtra(Intent.EXTRA_TEXT, message);
	        	email.setType("message/rfc822");
	        	startActivity(Intent.createChooser(email, "Choose an Email client for sending this feedback"));
	        	return true;
	        }
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	}

	@Override
	protected void onResume() {
		//dialog to get user rating for this application
		UserRatingPicker.onApplicationLaunched(this);
		super.onResume();
	}
    /**********************************************************
	 *Method that is invoked on load of the activity. This method sets the list view to all the applications that are available.
	 *Additionally the click events on the listview including checkboxes are handled.
	 ************************************************************/

	private void displayListView() {
		  PackageManager pm = this.getPackageManager();
	      // Flag 0 asks for no extra metadata. Label and icon are loaded for each entry, so this
	      // loop's cost grows with the number of installed apps.
	      List<ApplicationInfo> packages = pm.getInstalledApplications(0);
		  ArrayList<ApplicationNotificationItem> appList = new ArrayList<ApplicationNotificationItem>();
		  for(ApplicationInfo packageInfo: packages)
		  {
			  String appName = pm.getApplicationLabel(packageInfo).toString();
			  String appPackageName = packageInfo.packageName;
			  if(canPackageBeIncluded(appPackageName))
			  {
				  // The stored status uses 1 for enabled, which getView shows as a checked box.
				  int appCurrentStatus = myDbHelper.getStatusOfApp(appPackageName);
				  ApplicationNotificationItem appItem = new ApplicationNotificationItem(appName, appPackageName,appCurrentStatus,packageInfo.loadIcon(getPackageManager()));
				  appList.add(appItem);
			  }
		  }

		  // Sorting ignores case, so "camera" and "Calendar" sort by letters alone. The adapter
		  // keeps this order because it copies the list.
		  Collections.sort(appList, new Comparator<ApplicationNotificationItem>() {
					   public int compare(ApplicationNotificationItem app1, ApplicationNotificationItem app2) {
						   return app1.appName.compareToIgnoreCase(app2.appName);
					   }
					  });

		//create an Adapter for the listview.
		  dataAdapter = new MyCustomAdapter(this,
				R.layout.notification_app_list_layout, appList);
		//Set the listview with the apps in list from phone.
		final ListView listView = findViewById(R.id.listView1);
		listView.setAdapter(dataAdapter);
		dataAdapter.notifyDataSetChanged();

	}

	/**
	 * The checks run in sequence and later ones overwrite earlier results, so order matters. For
	 * example, "com.android.email" is first excluded by the prefix check and then re-included by
	 * the last check. The prefix test is case-sensitive, while the exact-name tests ignore case.
	 */
	private boolean canPackageBeIncluded(String appPackageName) {
		boolean canBeIncluded = true;
		if(appPackageName.equalsIgnoreCase("com.google.android.dialer"))
			canBeIncluded = false;
		if(appPackageName.equalsIgnoreCase("android"))
			canBeIncluded = false;
		final String androidPrefix = "com.android";
		if(appPackageName.startsWith(androidPrefix))
			canBeIncluded = false;
		if(appPackageName.equalsIgnoreCase("com.android.email"))
			canBeIncluded = true;
		return canBeIncluded;
	}

	/**
	 * The list copy shares its item objects with the list given to the superclass. Checkbox
	 * changes made on the items are therefore seen by the save handler, which reads appList.
	 */
	private class MyCustomAdapter extends ArrayAdapter<ApplicationNotificationItem> {

		private ArrayList<ApplicationNotificationItem> appList;

		/*******************************************************************
		 * This class maintains state when the listview scrolls up and down.*
		 *******************************************************************/

		private class AppListItemHolder {
			ImageView icon;
			CheckBox checkBox;
		}

		public MyCustomAdapter(Context context, int textViewResourceId,
				ArrayList<ApplicationNotificationItem> appList) {
			super(context, textViewResourceId, appList);
			this.appList = new ArrayList<ApplicationNotificationItem>();
			// getView and the save handler both read this copy by position. Its order matches the
			// superclass list because it is copied right after sorting.
			this.appList.addAll(appList);
		}

		public void notifyDataSetChanged()
		{
			super.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			AppListItemHolder holder = null;
			// Logs the position every time a row is drawn.
			Log.v("ConvertView", String.valueOf(position));

			if (convertView == null) {

				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.notification_app_list_layout, null);

				holder = new AppListItemHolder();
				holder.icon = convertView.findViewById(R.id.imageView1);
				holder.checkBox = convertView.findViewById(R.id.checkBox1);
				convertView.setTag(holder);


				// The listener is attached once, when the row is inflated. It finds its item
				// through the checkbox tag, which getView resets on every call, so a recycled row
				// updates whichever item it currently shows. Only memory changes here; nothing is
				// saved until the save button.
				holder.checkBox.setOnClickListener( new View.OnClickListener() {
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v ;
						ApplicationNotificationItem appItem = (ApplicationNotificationItem) cb.getTag();
						appItem.setStatus(cb.isChecked()?1:0);
					}
				});
			}
			else {
				// A reused row already has its holder and listener, so only the binding below is
				// needed.
				holder = (AppListItemHolder) convertView.getTag();
			}

			ApplicationNotificationItem appItem = appList.get(position);
			holder.icon.setBackground(appItem.getDrawable());
			holder.checkBox.setText(appItem.getAppName());
			holder.checkBox.setChecked(appItem.getStatus() == 1);
			// Without resetting the tag, a recycled checkbox would change the status of the item
			// it showed earlier.
			holder.checkBox.setTag(appItem);

			return convertView;

		}
	}


	private void showFirstTimeHelpToUser() {
		SharedPreferences settings = getSharedPreferences("UserSetting", Context.MODE_PRIVATE);
	    // The flag defaults to true, so the help is shown when the preference has never been
	    // written.
	    if(settings.getBoolean("First_Time_User", true))
	    {
	    	SharedPreferences.Editor editor = settings.edit();
	    	editor.putBoolean("First_Time_User", false);
	    	// The flag is cleared before the dialog is shown, so the help appears once even if the
	    	// dialog is never dismissed. commit writes synchronously.
	    	editor.commit();
	    	AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this).create();
	    	alertDialog.setTitle("Help");
	    	String message = "Please select apps for which you would like to see pop-up style notifications and click Save change to Filter.";
	    	message += "\n\n";
	    	message += "By default the following apps will show notification pop-ups.";
	    	message += "\n\n";
	    	// The listed names come from the database helper's defaults, one per line.
	    	String defaultApps[] = DbOpenHelper.getDefaultAppNames();
	    	for(int i=0; i < defaultApps.length;i++)
	    	{
	    		message += defaultApps[i];
	    		message += "\n";
	    	}
	    	message += "\n";
	    	message += "To add more apps to this list, select the check boxes next to the appropriate application in this list manually and hit save changes to filter";
	    	alertDialog.setMessage(message);
	    	alertDialog.setIcon(R.drawable.title_bar_icon);
	    	alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"Ok", new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int which) {
	    			dialog.dismiss();
	    		}
	    	});
	    	alertDialog.show();
    	}
	}

	/**********************************************************
	 * It is used to set "OnClickListener" for button click event.
	 * It gets all the states of the check boxes and posts it to the database.
	 ************************************************************/
	private void checkButtonClick() {

		Button myButton = findViewById(R.id.findSelected);
		myButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Writes the status of every listed app, changed or not, so the database matches
				// all the visible checkboxes.
				ArrayList<ApplicationNotificationItem> appList = dataAdapter.appList;
				for (int i = 0; i < appList.size(); i++) {
					ApplicationNotificationItem appItem = appList.get(i);
					myDbHelper.writeData(appItem.getStatus(), appItem.getPackageName());
				}

				//Create a dialog that will show the successful save status of app notification settings.
				AlertDialog alertDialog = new AlertDialog.Builder(v.getContext()).create();
				alertDialog.setTitle("Changes are Saved");
				alertDialog.setMessage("The settings have been updated successfully.\n\n Make sure that notification access has been granted for this application (launch android notification settings from menu to confirm)");
				alertDialog.setIcon(R.drawable.title_bar_icon);
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,"Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Checks access again after the dialog is dismissed, and opens the
						// listener settings if the package is still not enabled.
						checkAndroidNotificationAccessStatus();
					}
				});
				alertDialog.show();
			}
		});

	}



}
