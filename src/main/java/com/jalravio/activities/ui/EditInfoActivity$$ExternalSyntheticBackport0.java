/*
 * Declares an empty abstract class with no members in this package.
 */
package com.jalravio.activities.ui;

public abstract class EditInfoActivity$$ExternalSyntheticBackport0 {
}
