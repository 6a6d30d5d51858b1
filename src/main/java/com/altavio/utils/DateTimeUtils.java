package com.altavio.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The server's times are UTC texts "yyyy-MM-dd'T'HH:mm:ss'Z'"; the app shows them as local "yyyy-MM-dd HH:mm".
 */
public class DateTimeUtils {

    private static SimpleDateFormat utc() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    private static SimpleDateFormat local() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    }

    /** Null for none or another form. */
    public static Date parseUTCDate(String utc) {
        try {
            return utc().parse(utc);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static String formatYyyyMMddHHmmToUTC(String local) {
        try {
            return utc().format(local().parse(local));
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatUTCToYyyyMMddHHmm(String utc) {
        Date date = parseUTCDate(utc);
        return date == null ? utc : local().format(date);
    }

    /** A server time as the local day "yyyy/MM/dd"; "" when it can't be read. */
    public static String formatUTCToyyyyMMddSlash(String utc) {
        Date date = parseUTCDate(utc);
        return date == null ? "" : new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(date);
    }
}
