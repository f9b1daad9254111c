/*
 * Formats a millisecond count as hours, minutes and seconds. UTC keeps the local offset out, so
 * 3725000 gives "01:02:05". Counts of 24 hours or more wrap: 90000000 gives "01:00:00".
 */
package com.talnelin.heartstoneyp.tools;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class StringUtils {
    public static String generateTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(time);
    }
}
