package com.jalravio.utils;

/**
 * Build switches: debug logging and the private debug build.
 */
public class BuildVars {
    public static boolean DEBUG_PRIVATE_VERSION = false;
    public static boolean LOGS_ENABLED = false;
}
