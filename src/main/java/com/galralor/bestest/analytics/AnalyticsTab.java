package com.galralor.bestest.analytics;

import com.galralor.bestlist.R;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used on {@link android.app.Activity} to name the tabs of its view pager for page view tracking.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface AnalyticsTab {
    String value() default "";

    // Names indexed by pager position. There must be at least as many entries as pages.
    String[] tabs() default {};

    // Defaults to R.id.viewPager, looked up in the activity's layout.
    int pagerResId() default R.id.viewPager;
}
