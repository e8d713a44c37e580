/*
 * An AspectJ aspect that adds Google Analytics tracking to the app. After the application's
 * onCreate finishes, it resolves an AnalyticsTracker. Before onTerminate runs, it stops that
 * tracker. It reports page views after methods annotated @Analytics, tab views around
 * @AnalyticsTabIndexChanged handlers, and events before @AnalyticsEvent methods. All reporting
 * goes through the shared tracker field, which stays null until the onCreate advice has run, so
 * any earlier tracking call does nothing. A single instance is created in the static initializer
 * and returned by aspectOf.
 */
package com.galralor.bestest.analytics;

import static com.galralor.bestest.Constants.TAG;
import static com.galralor.bestest.config.Injector.resolve;
import static com.galralor.bestest.util.Strings.isEmpty;
import static com.galralor.bestest.util.Strings.notEmpty;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.galralor.bestest.ui.PageSelectedEvent;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

@Aspect
public class AnalyticsAspect {

    @After("execution(* com.galralor.bestest.config.BootstrapApplication.onCreate(..))")
    public void grabApplicationContext(final JoinPoint jp) {
        // The tracker is resolved only once the application has finished onCreate. Advice that
        // fires before this point finds tracker null and skips reporting.
        tracker = resolve(AnalyticsTracker.class);
    }

    @Before("execution(* com.galralor.bestest.config.BootstrapApplication.onTerminate())")
    public void applicationEnds(final JoinPoint jp) {
        // The null check covers termination when the onCreate advice never set a tracker.
        if (tracker != null) {
            tracker.stop();
        }
    }

    @After("execution(* *(..)) && @annotation(analytics)")
    public void trackPageView(final JoinPoint jp, final Analytics analytics) {
        StringBuilder view = new StringBuilder();

        Object caller = jp.getTarget();

        String tabItem = null;
        AnalyticsTab analyticsTab = caller.getClass().getAnnotation(AnalyticsTab.class);

        if (analyticsTab != null) {
            Activity activity = getParentActivity(caller);
            if (activity != null) {
                ViewPager pager = (ViewPager) activity.findViewById(analyticsTab.pagerResId());
                if (pager != null) {
                    // The current pager item indexes the tabs array directly, so tabs must name
                    // every page of the pager.
                    tabItem = analyticsTab.tabs()[pager.getCurrentItem()];
                }
            }
        }

        if (isEmpty(analytics.value())) {
            view.append(jp.toShortString());
        } else {
            view.append(analytics.value());
        }

        if (notEmpty(tabItem)) {
            view.append('/').append(tabItem);
        }

        trackPageView(view.toString(), viewData(caller));
    }

    @Around("execution(* *(..)) && @annotation(analyticsTabIndexChanged)")
    public Object trackTabView(ProceedingJoinPoint pjp, final AnalyticsTabIndexChanged analyticsTabIndexChanged) throws Throwable {
        Object caller = pjp.getTarget();
        PageSelectedEvent pageSelectedEvent = (PageSelectedEvent) pjp.getArgs()[0];

        Activity activity = getParentActivity(caller);
        String tabItem = null;
        int activeIndex = 0;
        if (activity != null) {
            AnalyticsTab analyticsTab = activity.getClass().getAnnotation(AnalyticsTab.class);
            if (analyticsTab != null) {
                ViewPager pager = (ViewPager)activity.findViewById(analyticsTab.pagerResId());
                if (pager != null) {
                    activeIndex = pager.getCurrentItem();
                    tabItem = analyticsTab.tabs()[activeIndex];
                }
            }
        }

        if (pageSelectedEvent.position == activeIndex) {
            trackPageView(String.format("%s/%s", getAnalyticsValue(activity), tabItem), viewData(activity));
        }

        // Proceeds after tracking and passes the handler's return value through unchanged.
        return pjp.proceed();
    }

    @Around("execution(* *(..)) && @annotation(event)")
    public Object trackEvent(ProceedingJoinPoint pjp, final AnalyticsEvent event) throws Throwable {
        // The event is sent before the method body runs. Attributes that are not set are sent as
        // empty strings.
        trackEvent(event.category(), event.action(), event.label());

        return pjp.proceed();
    }

    private void trackPageView(final String pageUrl, final String viewData) {
        if (tracker != null) {
            tracker.trackView(pageUrl, viewData);
        }
    }

    private void trackEvent(final String category, final String action, final String label) {
        if (tracker != null) {
            tracker.trackEvent(category, action, label);
        }
    }

    private String viewData(final Object caller) {
        // Extra data comes only from targets that implement AnalyticsViewData; any other target
        // gives null.
        return (caller instanceof AnalyticsViewData) ? ((AnalyticsViewData) caller).getViewData() : null;
    }


    private Activity getParentActivity(final Object caller) {
        Activity activity = null;
        // Fragments are resolved to their host activity, which can be null if the fragment is
        // detached. Any other kind of object yields null.
        if (caller instanceof Fragment) {
            activity = ((Fragment)caller).getActivity();
        } else if (caller instanceof Activity) {
            activity = (Activity) caller;
        }
        return activity;
    }

    private String getAnalyticsValue(final Object activity) {
        String result = null;

        try {
            Method onResumeMethod = activity.getClass().getDeclaredMethod("onResume");
            if (onResumeMethod.isAnnotationPresent(Analytics.class)) {
                Analytics analyticsAnnotation = onResumeMethod.getAnnotation(Analytics.class);
                if (analyticsAnnotation != null && !isEmpty(analyticsAnnotation.value())) {
                    result = analyticsAnnotation.value();
                } else {
                    result = "";
                }
            }
        } catch (Throwable t) {
            Log.w(TAG, String.format("Finding onResume on target object '%s' fail!", activity == null ? null : activity.getClass()), t);
        }

        return result;
    }

    /**
     * Shared by every advice method; it is set only by grabApplicationContext.
     */
    private AnalyticsTracker tracker;

    public static AnalyticsAspect singletonInstance;

    /**
     * Holds the exception thrown by initialize, if any, so aspectOf can report it as the cause.
     */
    private static Throwable initFailureCause;

    private static void initialize() {
        singletonInstance = new AnalyticsAspect();
    }

    /**
     * Throws NoAspectBoundException rather than returning null when static initialization failed.
     */
    public static AnalyticsAspect aspectOf() {
        if (singletonInstance == null) {
            throw new NoAspectBoundException("com.galralor.bestest.analytics.AnalyticsAspect", initFailureCause);
        }
        return singletonInstance;
    }

    public static boolean hasAspect() {
        return singletonInstance != null;
    }

    static {
        // Static initialization catches every Throwable, so a failure in initialize is recorded
        // instead of preventing the class from loading.
        try {
            initialize();
        } catch (Throwable throwable) {
            initFailureCause = throwable;
        }
    }
}
