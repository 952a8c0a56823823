/*
 * Stores per-app pop-up settings and reminder rows in one SQLite table, and decides whether an
 * app's notifications should pop up. writeData keeps one row per package, getStatusOfApp reads
 * that row or falls back to a built-in list of name fragments, and readDataArray purges past
 * reminders and lists the rest. Each method opens the database into the shared myDB field and
 * closes it itself, so callers need nothing beyond the constructor.
 */
package com.melbenia.popupnotification;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Calendar;
import java.util.Locale;


public class DbOpenHelper extends SQLiteOpenHelper {
/**
 * Leaves the existing table and rows as they are when the stored version is older than
 * DATABASE_VERSION.
 */
@Override
	   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
private static final int DATABASE_VERSION = 2;
private static final String TABLE_NAME = "PebbleCustomNotifier";
/**
 * SQLite table names are case-insensitive, so this names the same table as TABLE_NAME.
 */
final String TableName = "pebblecustomnotifier";
String Data = "";
SQLiteDatabase myDB = null;
private static final String TABLE_CREATE =   
    "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
    		"Status INTEGER, " +
    		"AppPackageName VARCHAR, TimeStamp INTEGER, ReminderText VARCHAR" +
    		");";

DbOpenHelper(Context context) {
    // The database file is named after the table, "PebbleCustomNotifier.db".
    super(context, TABLE_NAME + ".db", null, DATABASE_VERSION);
}

@Override
public void onCreate(SQLiteDatabase db) {
    db.execSQL(TABLE_CREATE);

}

/**
 * Replaces any row for the package with one that holds only Status and AppPackageName, so its
 * TimeStamp and ReminderText stay NULL and readDataArray never lists it. The status number is
 * written into the SQL text, while the package name is bound as a parameter.
 */
public void writeData(int theStatus, String appPackageName) {
	myDB = this.getWritableDatabase();
	myDB.execSQL("DELETE FROM "+ TableName + " Where AppPackageName = ?;", new Object[] {appPackageName});
	myDB.execSQL("CREATE TABLE IF NOT EXISTS " + TableName + " (" +
    		"Status INTEGER, " +
    		"AppPackageName VARCHAR, TimeStamp INTEGER, ReminderText VARCHAR" +
    		");");
	myDB.execSQL("INSERT INTO " + TableName + " (Status, AppPackageName) VALUES (" + theStatus 
			+ ", ?);", new Object[] {appPackageName});
	myDB.close();
}

/**
 * Returns the Status of the first matching row. When the package has no row, it returns 1 if the
 * name contains a default fragment and 0 otherwise. A stored row always takes precedence over the
 * default list, so storing 0 turns off pop-ups for a default app.
 */
public int getStatusOfApp(String appPackageName){
	int returnStatus = 0;

	myDB = this.getReadableDatabase();
	if(myDB != null){
		Cursor c = myDB.rawQuery("SELECT * FROM " + TableName + " Where AppPackageName = ? ORDER BY AppPackageName ASC;", new String[] {appPackageName});
		if(c.getCount() > 0){

			int appStatusColumn = c.getColumnIndex("Status");
			c.moveToFirst();
			if (c != null) {
				returnStatus = c.getInt(appStatusColumn);
			}
			c.close();
			myDB.close();
		}else{
			c.close();
			myDB.close();
			returnStatus = isPackageNameInDefaultList(appPackageName);
		}
	}
	return returnStatus;
}

/**
 * Case-insensitive substring match against getDefaultAppList. For example, "com.google.android.gm"
 * gives 1 through the "android.gm" fragment, and "com.facebook.katana" gives 1 through "facebook".
 */
private int isPackageNameInDefaultList(String appPackageName) {
	int defaultValue = 0;
	String[] defaultApp = getDefaultAppList();
	for(int i =0;i<defaultApp.length;i++){
		if(appPackageName.toLowerCase(Locale.getDefault()).
				contains(defaultApp[i].toLowerCase(Locale.getDefault()))){
			defaultValue = 1;
			break;
		}
	}
	return defaultValue;
}

/**
 * Display names for the help screen. They differ from the fragments in getDefaultAppList, which is
 * the list getStatusOfApp actually matches against.
 */
public static String[] getDefaultAppNames(){
	String[] defaultApp = {"Facebook",
            		"GMail",
            		"Hangout",
            		"Whatsapp",
            		"Exchange",
            		"Calendar",
            		"Yahoo",
            		"Hotmail",
            		"Outlook",
            		"LinkedIn",            		
            		"Messenger",            		
            		"Reminder Apps",
            		"ToDo Apps", 
            		"Twitter",
            		"Pinterest",
            		"Mail Apps",
            		"Google Plus",
            		"Lync",
            		"Meeting Apps",
            		"Splitwise"
            		};
	return defaultApp;
}

private String[] getDefaultAppList() {
	String[] defaultApp = {"Facebook",
            		"GMail",
            		"Hangout",
            		"Whatsapp",
            		"Exchange",
            		"Calendar",
            		"Yahoo",
            		"Hotmail",
            		"Outlook",
            		"LinkedIn",            		
            		"Messenger",            		
            		"Reminder",
            		"ToDo", 
            		"Twitter",
            		"Pinterest",
            		"mail",
            		"android.gm",
            		"plus",
            		"talk",
            		"Lync",
            		"Meeting",
            		"Splitwise"
            		};
	return defaultApp;
}

	/**
	 * Returns one "text on: date" string per row that has a timestamp, oldest first, or the single
	 * placeholder entry when none remain.
	 */
	public String[] readDataArray(){

		
		myDB = this.getWritableDatabase();
		String[] reminders = {"No Reminders Yet"};
		// The delete below removes rows whose TimeStamp is earlier than this moment. Rows with a
		// NULL TimeStamp, such as the status rows from writeData, are kept, because a comparison
		// with NULL is never true in SQL.
		Calendar calNow = Calendar.getInstance();
		
		//clean up old entries
		myDB.execSQL("DELETE FROM "+ TableName + " Where TimeStamp < "+calNow.getTimeInMillis() + ";");
		myDB.close();
		
		myDB = this.getReadableDatabase();
		if(myDB != null){
			Cursor c = myDB.rawQuery("SELECT * FROM " + TableName + " Where TimeStamp IS NOT NULL ORDER BY TimeStamp ASC;", null);
			if(c.getCount() > 0){
				reminders = new String[c.getCount()];
				int timeStampColumn = c.getColumnIndex("TimeStamp");
				int reminderTextColumn = c.getColumnIndex("ReminderText");
				c.moveToFirst();
				if (c != null) {
					int i = 0;
					do {
						long timeStamp = c.getLong(timeStampColumn);
						String reminderText = c.getString(reminderTextColumn);
						calNow = Calendar.getInstance();
						Calendar calSet = (Calendar) calNow.clone();
						// The stored value is milliseconds since the epoch, and getTime() renders
						// it in the device's default time zone.
						calSet.setTimeInMillis(timeStamp);
						reminders[i]= reminderText+" on: " + calSet.getTime();
						i= i+1;
					}while(c.moveToNext());
				}
				myDB.close();
			}
		}
		return reminders;
	}

}
