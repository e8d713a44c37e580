/*
 * Turns a timestamp into a lowercase relative phrase read from string resources, in minutes,
 * hours, days, weeks or months ago, or into a month-and-year date once the gap reaches about a
 * year. The public ago overloads choose the short or long wording and pass the time in
 * milliseconds to shortAgo or longAgo. Those two share the same thresholds and differ only in
 * which resources they use. The Date overloads return null for a null date.
 */
package com.galralor.bestest.util;

import android.content.Context;

import com.galralor.bestlist.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * Month name and year in the device's default locale, as set when the class loads.
     */
    private static final SimpleDateFormat GREATER_THAN_YEAR_FORMAT =
            new SimpleDateFormat("MMMM yyyy", Locale.getDefault());

    private DateUtils() {
        // hides constructor
    }

    public static CharSequence ago(Context context, Date date, boolean shorter) {
        return date == null
                ? null
                : shorter
                    ? shortAgo(context, date.getTime())
                    : longAgo(context, date.getTime());
    }

    public static CharSequence ago(Context context, Date date) {
        return date == null
                ? null
                : shortAgo(context, date.getTime());
    }

    public static CharSequence ago(Context context, Long time) {
        return shortAgo(context, time);
    }

    public static CharSequence ago(Context context, Long time, boolean shorter) {
        return shorter
                ? shortAgo(context, time)
                : longAgo(context, time);
    }

    private static CharSequence shortAgo(Context context, Long time) {
        long currentTime = System.currentTimeMillis();
        long gap;
        String distance = "";

        // Whole minutes elapsed, truncated. A time up to 59 seconds old gives 0, and a time in the
        // future gives zero or a negative gap, which also reads as just now.
        gap = ((currentTime - time) / 1000) / 60;

        if (gap < 1) {
            distance = context.getString(R.string.distance_in_words_justnow).toLowerCase();
        } else if (gap <= 1) {
            distance = context.getString(R.string.distance_in_words_minute_ago_short, gap).toLowerCase();
        } else if (gap < 60) {
            distance = context.getString(R.string.distance_in_words_minutes_ago_short, gap).toLowerCase();
        } else if (gap / 60 <= 1) {
            distance = context.getString(R.string.distance_in_words_hour_ago_short).toLowerCase();
        } else if (gap / 60 < 24) {
            distance = context.getString(R.string.distance_in_words_hours_ago_short, gap / 60).toLowerCase();
        } else if (gap / 60 / 24 <= 1) {
            distance = context.getString(R.string.distance_in_words_day_ago_short).toLowerCase();
        } else if ((gap / 60 / 24) < 7) {
            distance = context.getString(R.string.distance_in_words_days_ago_short, gap / 60 / 24).toLowerCase();
        } else if ((gap / 60 / 24 / 7) <= 1) {
            distance = context.getString(R.string.distance_in_words_week_ago_short).toLowerCase();
        } else if ((gap / 60 / 24 / 7) < 4) {
            distance = context.getString(R.string.distance_in_words_weeks_ago_short, gap / 60 / 24 / 7).toLowerCase();
        } else if ((gap / 60 / 24 / 28) <= 1) {
            distance = context.getString(R.string.distance_in_words_month_ago_short).toLowerCase();
        } else if ((gap / 60 / 24 / 28) < 12) {
            distance = context.getString(R.string.distance_in_words_months_ago_short, gap / 60 / 24 / 28).toLowerCase();
        } else {
            distance = GREATER_THAN_YEAR_FORMAT.format(time);
        }
        return distance;
    }

    /**
     * Same thresholds as shortAgo, but using the long resource strings.
     */
    private static CharSequence longAgo(Context context, Long time) {
        long currentTime = System.currentTimeMillis();
        long gap;
        String distance = "";

        gap = ((currentTime - time) / 1000) / 60;

        if (gap < 1) {
            distance = context.getString(R.string.distance_in_words_justnow).toLowerCase();
        } else if (gap <= 1) {
            distance = context.getString(R.string.distance_in_words_minute_ago, gap).toLowerCase();
        } else if (gap < 60) {
            distance = context.getString(R.string.distance_in_words_minutes_ago, gap).toLowerCase();
        } else if (gap / 60 <= 1) {
            distance = context.getString(R.string.distance_in_words_hour_ago).toLowerCase();
        } else if (gap / 60 < 24) {
            distance = context.getString(R.string.distance_in_words_hours_ago, gap / 60).toLowerCase();
        } else if (gap / 60 / 24 <= 1) {
            distance = context.getString(R.string.distance_in_words_day_ago).toLowerCase();
        } else if ((gap / 60 / 24) < 7) {
            distance = context.getString(R.string.distance_in_words_days_ago, gap / 60 / 24).toLowerCase();
        } else if ((gap / 60 / 24 / 7) <= 1) {
            distance = context.getString(R.string.distance_in_words_week_ago).toLowerCase();
        } else if ((gap / 60 / 24 / 7) < 4) {
            distance = context.getString(R.string.distance_in_words_weeks_ago, gap / 60 / 24 / 7).toLowerCase();
        } else if ((gap / 60 / 24 / 28) <= 1) {
            distance = context.getString(R.string.distance_in_words_month_ago).toLowerCase();
        } else if ((gap / 60 / 24 / 28) < 12) {
            distance = context.getString(R.string.distance_in_words_months_ago, gap / 60 / 24 / 28).toLowerCase();
        } else {
            distance = GREATER_THAN_YEAR_FORMAT.format(time);
        }
        return distance;
    }
}
