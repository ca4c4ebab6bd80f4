package com.calvatro.dataex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Codes of delivery rows (so_delivery.code).
 */
public class ExpNoUtils {

    /** "EXP", the time to the millisecond and four random digits, e.g. EXP202401021504050061234. */
    public static String generateExpNo() {
        // 3 + 17 time digits + 4 random digits (0000–9999) make 24 characters; codes made in the
        // same millisecond differ only by the random part.
        return "EXP" + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())
                + String.format("%04d", ThreadLocalRandom.current().nextInt(10000));
    }
}
