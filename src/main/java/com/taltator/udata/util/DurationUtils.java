/*
 * Measures whole seconds since begin() was last called; before any call, it counts from epoch
 * zero.
 */
package com.taltator.udata.util;

public class DurationUtils {

    private static long begin_time;

    public static void begin() {
        begin_time = System.currentTimeMillis();
    }

    public static long getDuration() {
        return (System.currentTimeMillis() - begin_time) / 1000;
    }

}
