/*
 * Shows a help screen that lists the apps which pop up by default and explains how to add others.
 */
package com.melbenia.popupnotification;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.melbenia.iosnotification.R;

public class HelpActivity extends Activity{

	 @Override
	 protected void onCreate (Bundle savedInstanceState)    {
	  super.onCreate (savedInstanceState);
	  setContentView (R.layout.activity_help);
	  
	  TextView textView = findViewById(R.id.textView1);
	  
	  String message,listItem;
	  message = "By default the following apps will show pop-up style notifications\n\n";
	  
	  // The display names are appended one per line after any text the layout already gives
	  // textView1.
	  String[] defaultAppList = DbOpenHelper.getDefaultAppNames();
	  for(int i=0;i< defaultAppList.length;i++){
		  listItem = defaultAppList[i] + "\n";
		  message = message+listItem;
	  }
	  
	  message +="\nTo add more apps to this list, select the check boxes next to the appropriate" +
	  		" application in this list manually and hit save changes to filter";
	  textView.setText(textView.getText()+message);
	 }

	 /**
	  * Returns true without adding any items, so the menu has no entries.
	  */
	 @Override
	public boolean onCreateOptionsMenu(Menu menu) {
	        return true;
	    }

}
