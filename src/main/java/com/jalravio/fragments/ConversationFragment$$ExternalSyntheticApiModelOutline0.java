/*
 * Declares an empty abstract class with no members.
 */
package com.jalravio.fragments;

public abstract class ConversationFragment$$ExternalSyntheticApiModelOutline0 {
}
