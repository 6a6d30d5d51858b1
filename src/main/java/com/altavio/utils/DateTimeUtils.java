package com.altavio.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {

    /** A server time (ISO 8601, UTC) as the local day "yyyy/MM/dd"; "" when it can't be read. */
    public static String formatUTCToyyyyMMddSlash(String utc) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
            in.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new SimpleDateFormat("yyyy/MM/dd", Locale.ROOT).format(in.parse(utc));
        } catch (Exception e) {
            return "";
        }
    }
}
