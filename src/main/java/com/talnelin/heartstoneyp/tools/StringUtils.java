package com.talnelin.heartstoneyp.tools;

import java.text.SimpleDateFormat;

public class StringUtils {
    public static String generateTime(long time) {
        long totalSeconds = time;
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        String time1 = formatter.format(totalSeconds);
        return time1;
    }
}
