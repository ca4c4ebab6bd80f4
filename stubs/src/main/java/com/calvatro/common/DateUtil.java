package com.calvatro.common;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the maker's date helper: a date as text in a pattern.
 */
public final class DateUtil {

    private DateUtil() {
    }

    /** The date in the pattern; a null date gives null. */
    public static String getFormatDateTime(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern).format(date);
    }
}
