package com.talnelin.heartstoneyp.tools;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class StringUtils {
    public static String generateTime(long time) {
        long totalSeconds = time;
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time1 = formatter.format(totalSeconds);
        return time1;
    }
}
