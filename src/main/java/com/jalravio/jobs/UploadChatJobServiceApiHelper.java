/*
 * Empty abstract class with no members; nothing here runs.
 */
package com.jalravio.jobs;

public abstract class UploadChatJobServiceApiHelper {
}
