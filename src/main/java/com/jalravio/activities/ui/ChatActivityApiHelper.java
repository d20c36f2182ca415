/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.jalravio.activities.ui;

public abstract class ChatActivityApiHelper {
}
