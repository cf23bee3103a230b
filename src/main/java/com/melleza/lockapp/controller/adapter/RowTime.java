/*
 * Formats the times shown by the list adapters; null or empty input gives an empty string.
 */
package com.melleza.lockapp.controller.adapter;

import android.text.TextUtils;

import com.melleza.lockapp.protocol.DateUtil;

/**
 * The times the list rows show.
 */
final class RowTime {
    private RowTime() {
    }

    /**
     * Decimal epoch-ms text as yyyy-MM-dd HH:mm; any other text is shown as it is.
     */
    static String format(String millis) {
        if (TextUtils.isEmpty(millis)) {
            return "";
        }
        try {
            // Surrounding spaces are trimmed first. Text too long for a long, such as twenty
            // nines, fails to parse and is shown as given.
            return DateUtil.formatToMinute(Long.parseLong(millis.trim()));
        } catch (NumberFormatException e) {
            return millis;
        }
    }
}
