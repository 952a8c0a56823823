/*
 * Holds one installed app's label, package name, icon and an int status for a list row; only the
 * status can change after construction.
 */
package com.melbenia.popupnotification;

import android.graphics.drawable.Drawable;

/**
 * One row of the app list: an installed app and whether its notifications pop up.
 */
public class ApplicationNotificationItem {

	// Read directly by MainActivity's sort.
	String appName;
	private String packageName;
	private int status;
	private Drawable icon;

	public ApplicationNotificationItem(String appName, String packageName, int status, Drawable icon) {
		this.appName = appName;
		this.packageName = packageName;
		this.status = status;
		this.icon = icon;
	}

	public String getAppName() {
		return appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public Drawable getDrawable() {
		return icon;
	}

	/**
	 * Status 1 shows the row as checked.
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * The only mutator, so a row's status can be switched in place while the item keeps its label,
	 * package and icon.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
}
