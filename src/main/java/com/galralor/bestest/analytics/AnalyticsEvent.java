package com.galralor.bestest.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used to track clicks on anything. You can use this annotation wherever you want! Yahoo!
 *
 * <code>
 * @AnalyticsEvent(category="Category", action="Action", label="Label")
 * onClick...
 * </code>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface AnalyticsEvent {
    // Sent unchanged as the event category, action and label. All three default to empty.
    String category() default "";
    String action() default "";
    String label() default "";
}
