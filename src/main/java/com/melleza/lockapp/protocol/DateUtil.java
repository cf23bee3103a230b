/*
 * Converts between epoch milliseconds, decimal millisecond text and fixed date patterns. Each call
 * builds its own SimpleDateFormat, so no formatter is shared between threads. Locale.US keeps
 * digits and separators ASCII whatever language the app has chosen.
 */
package com.melleza.lockapp.protocol;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates in the local time zone; every epoch value is in milliseconds. Text that does not match
 * its pattern throws IllegalArgumentException.
 */
public class DateUtil {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_HOUR = "yyyy-MM-dd HH";
    private static final String DATE_MINUTE = "yyyy-MM-dd HH:mm";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static long now() {
        return System.currentTimeMillis();
    }

    /** Today as yyyy-MM-dd. */
    public static String today() {
        return format(now(), DATE);
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String formatDateTime(long millis) {
        return format(millis, DATE_TIME);
    }

    /** yyyy-MM-dd HH:mm:ss from decimal millisecond text. */
    public static String toDateTimeString(String millis) {
        return formatDateTime(parseMillis(millis));
    }

    /** yyyy-MM-dd HH:mm */
    public static String formatToMinute(long millis) {
        return format(millis, DATE_MINUTE);
    }

    /** yyyy-MM-dd HH */
    public static String formatToHour(long millis) {
        return format(millis, DATE_HOUR);
    }

    /** yyyy-MM-dd HH:mm:ss text to milliseconds. */
    public static long parseDateTime(String text) {
        return toMillis(parseDate(text, DATE_TIME));
    }

    /** Decimal millisecond text to milliseconds. */
    public static long parseMillis(String millis) {
        try {
            // Trims first, so " 1500 " gives 1500; a fraction or exponent form such as "1.5E3"
            // fails, and so does null.
            return Long.parseLong(millis.trim());
        } catch (NumberFormatException | NullPointerException e) {
            throw new IllegalArgumentException("not a millisecond value: " + millis, e);
        }
    }

    /** yyyy-MM-dd text to milliseconds (local midnight). */
    public static long dateToMillis(String text) {
        // Because only a prefix is parsed, text with a time after the date still parses, and the
        // time is dropped.
        return toMillis(parseDate(text, DATE));
    }

    public static Date parseDate(String text, String pattern) {
        if (text == null) {
            throw new IllegalArgumentException("no date text for " + pattern);
        }
        // The format is lenient and parse reads only a prefix: a day past the month's end rolls
        // into the next month, and text after the pattern is ignored.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        try {
            return format.parse(text.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("\"" + text + "\" does not match " + pattern, e);
        }
    }

    /** yyyy-MM-dd HH:mm text to a Date. */
    public static Date parseDate(String text) {
        // With prefix parsing, text that has seconds still parses, and the seconds are dropped.
        return parseDate(text, DATE_MINUTE);
    }

    public static long toMillis(Date date) {
        return date.getTime();
    }

    private static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }
}
