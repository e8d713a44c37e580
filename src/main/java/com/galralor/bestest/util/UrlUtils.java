package com.galralor.bestest.util;

import android.content.Context;

public class UrlUtils {

    // The 63 word characters; ids are written in this base as unsigned 64-bit values.
    private static final String ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_";
    private static final int BASE = ALPHABET.length();

    public static String toShortUrl(Long id) {
        long n = id;
        final StringBuilder sb = new StringBuilder();
        do {
            // Unsigned division, so negative ids (e.g. anonymous -1) encode as well.
            long quotient = ((n >>> 1) / BASE) << 1;
            long remainder = n - quotient * BASE;
            if (remainder >= BASE) {
                quotient++;
                remainder -= BASE;
            }
            sb.append(ALPHABET.charAt((int) remainder));
            n = quotient;
        } while (n != 0);
        return sb.reverse().toString();
    }

    /**
     * Inverse of toShortUrl; "" gives 0.
     */
    public static long fromShortUrl(String shortUrl) {
        long value = 0;
        for (int i = 0; i < shortUrl.length(); i++) {
            final int digit = ALPHABET.indexOf(shortUrl.charAt(i));
            if (digit < 0) throw new NumberFormatException("Not a short id: " + shortUrl);
            value = value * BASE + digit;
        }
        return value;
    }

    /**
     * Play Store page of this app; '=' and '&' in the referrer are escaped, other text is kept as given.
     */
    public static String getGooglePlayStoreInstall(Context context, String referrer) {
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName()
                + "&referrer=" + referrer.replace("=", "%3D").replace("&", "%26");
    }
}
