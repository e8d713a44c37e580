package com.galralor.bestest.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation used to track page views.
 *
 * This annotation goes on {@link android.app.Activity#onResume} or on {@link android.support.v4.app.Fragment#onResume}.
 * <code>
 * @Analytics("HomeActivity")
 * onResume...
 * </code>
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Analytics {
    // Page name. When empty, the aspect uses the join point's short string instead.
    String value() default "";
}
