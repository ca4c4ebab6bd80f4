package com.calvatro.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the maker's date helpers: a date as text.
 */
public final class DateUtils {

    private DateUtils() {
    }

    /** The date as yyyy-MM-dd HH:mm:ss; null for null. */
    public static String date2Str(Date date) {
        return date2Str(date, "yyyy-MM-dd HH:mm:ss");
    }

    /** The date in the pattern; null for null. */
    public static String date2Str(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }
}
