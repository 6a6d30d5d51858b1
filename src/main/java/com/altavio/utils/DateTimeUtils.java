package com.altavio.utils;

import android.content.Context;

import com.altavio.MainApplication;
import com.altavio.R;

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

    /**
     * How long ago a server time was ("刚刚", minutes, hours, or days below `days`), else its local
     * "yyyy-MM-dd HH:mm".
     */
    public static String getNotificationDateDuration(String utc, int days) throws ParseException {
        Date date = utc().parse(utc);
        long minutes = (new Date().getTime() - date.getTime()) / 60000;
        Context context = MainApplication.getInstance();
        if (minutes < 1) {
            return context.getString(R.string.notification_just_now);
        } else if (minutes < 60) {
            return context.getString(R.string.notification_minutes_ago, minutes);
        } else if (minutes < 24 * 60) {
            return context.getString(R.string.notification_hours_ago, minutes / 60);
        } else if (minutes < days * 24 * 60) {
            return context.getString(R.string.notification_days_ago, minutes / (24 * 60));
        }
        return local().format(date);
    }
}
