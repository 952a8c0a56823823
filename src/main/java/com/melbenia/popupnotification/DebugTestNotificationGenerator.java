/*
 * Declares an empty class with no fields or methods.
 */
package com.melbenia.popupnotification;

public class DebugTestNotificationGenerator {
}
