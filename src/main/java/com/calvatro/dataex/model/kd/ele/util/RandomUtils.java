package com.calvatro.dataex.model.kd.ele.util;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Random salts of the Ele.me bird signatures.
 */
public class RandomUtils {

    private static final RandomUtils INSTANCE = new RandomUtils();

    public static RandomUtils getInstance() {
        return INSTANCE;
    }

    /** A random value from min (included) to max (excluded). */
    public int generateValue(int min, int max) {
        // Each thread draws from its own generator with no shared lock. max must exceed min,
        // otherwise IllegalArgumentException is thrown.
        return ThreadLocalRandom.current().nextInt(min, max);
    }
}
