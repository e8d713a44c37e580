package com.galralor.bestest.util;

import java.text.Normalizer;
import java.util.Locale;

public class Strings {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean notEmpty(String s) {
        return !isEmpty(s);
    }

    public static String toNullIfEmpty(String s) {
        return isEmpty(s) ? null : s;
    }

    public static String toUpper(String s) {
        return s == null ? null : s.toUpperCase(Locale.getDefault());
    }

    public static String toLower(String s) {
        return s == null ? null : s.toLowerCase(Locale.getDefault());
    }

    /**
     * The parsed value, or defaultValue when s is null or not an integer.
     */
    public static int toInt(String s, int defaultValue) {
        if (s == null) return defaultValue;
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Line breaks become single spaces.
     */
    public static String stripCarriageReturn(String s) {
        return s == null ? null : s.replaceAll("[\\r\\n]+", " ");
    }

    /**
     * Lower case without accents and surrounding blanks, for matching and sorting names; null gives "".
     */
    public static String normalize(String s) {
        if (s == null) return "";
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}+", "").trim().toLowerCase(Locale.getDefault());
    }
}
