package com.jalravio.utils;

import java.util.Arrays;

/**
 * Small general helpers.
 */
public class Util {

    /**
     * One hash of several values, e.g. a year and a day of the year as the id of a date header.
     */
    public static int hashCode(Object... objects) {
        return Arrays.hashCode(objects);
    }
}
