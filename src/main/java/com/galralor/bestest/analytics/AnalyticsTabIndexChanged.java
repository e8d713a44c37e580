package com.galralor.bestest.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used on page selection handlers whose first argument is a
 * {@link com.galralor.bestest.ui.PageSelectedEvent}, to track tab views.
 *
 * <code>
 * @AnalyticsTabIndexChanged
 * onPageSelected(final PageSelectedEvent event) {
 * ...
 * </code>
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface AnalyticsTabIndexChanged {}
