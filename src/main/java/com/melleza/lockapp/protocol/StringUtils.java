/*
 * Small text helpers for hashing credentials, reading input fields and normalising nullable or
 * quoted strings.
 */
package com.melleza.lockapp.protocol;

import android.widget.EditText;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {

    /**
     * MD5 of the UTF-8 bytes as 32 lowercase hex digits. Login, register, forget and modify
     * password all send hash(account + password), so they must agree.
     */
    public static String hash(String text) {
        // null hashes as the empty string, so hash(null) equals hash("").
        if (text == null) {
            text = "";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking after the shift drops the sign bits of negative bytes, and forDigit
                // keeps leading zeros, so 0x0a gives "0a" and the result is always 32 characters.
                builder.append(Character.forDigit((b >> 4) & 0x0f, 16));
                builder.append(Character.forDigit(b & 0x0f, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java SE requires MD5 on every platform, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /** The field's text, trimmed; "" for a null field. */
    public static String getText(EditText editText) {
        if (editText == null || editText.getText() == null) {
            return "";
        }
        return editText.getText().toString().trim();
    }

    /**
     * Whitespace counts as text here: " " is not empty, unlike the trimmed result of getText.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Strips the double quotes that WifiInfo.getSSID() puts around a UTF-8 name. Unquoted text is
     * returned as it is.
     */
    public static String removeQuotes(String text) {
        // The length check stops a lone "\"" from reaching substring(1, 0), which would throw;
        // "\"\"" gives "".
        if (text != null && text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        return text;
    }

    /** String.valueOf, except that null gives "". */
    public static String valueOf(Object object) {
        return object == null ? "" : String.valueOf(object);
    }
}
