/*
 * FrameLayout that tells registered listeners when its measured height changes and passes its
 * touch events on to a sibling pager. While attached it listens to global layout passes, and each
 * pass notifies every listener if the height differs from the previous pass. Touch dispatch tracks
 * the vertical distance between the down and the last move. A drag longer than the touch slop
 * cancels the children's gesture and hands the release to the pager alone. Otherwise the pager
 * also gets events while the translation stays under the limit derived from
 * setMinimumTranslationY.
 */
package com.galralor.bestest.ui;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.galralor.bestlist.R;

import java.util.concurrent.ConcurrentLinkedQueue;

public class OverviewLayout extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnLayoutHeightChangeListener {
        void onLayoutHeightChange(int oldHeight, int newHeight);
    }

    /**
     * The concurrent queue lets listeners add or remove themselves while onGlobalLayout is
     * iterating.
     */
    private ConcurrentLinkedQueue<OnLayoutHeightChangeListener> listeners;

    /**
     * Starts at 0, so the first layout with a nonzero height also notifies listeners.
     */
    private int oldHeight;

    private NonSwipeableViewPager viewPager;

    private final float touchSlop;
    private float minimumTranslationY;
    private float downY;
    private float moveY;

    public OverviewLayout(Context context) {
        this(context, null);
    }

    public OverviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        listeners = new ConcurrentLinkedQueue<>();
        touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    public void addOnLayoutHeightChangeListener(OnLayoutHeightChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnLayoutHeightChangeListener(OnLayoutHeightChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // removeOnGlobalLayoutListener exists only from API 16; older versions need the older
        // method name.
        if (Build.VERSION.SDK_INT < 16) {
            getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        int newHeight = getMeasuredHeight();

        if (oldHeight != newHeight) {
            if (!listeners.isEmpty()) {
                for (OnLayoutHeightChangeListener listener : listeners) {
                    listener.onLayoutHeightChange(oldHeight, newHeight);
                }
            }
        }

        oldHeight = newHeight;
    }

    public void setMinimumTranslationY(float minimumTranslationY) {
        this.minimumTranslationY = minimumTranslationY;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = super.onInterceptTouchEvent(ev);

        // Prevent the parent from intercepting touch events.
        if (getParent() != null) {
            // Requested on every intercept check, so ancestors don't take the gesture away from
            // this layout.
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = event.getRawY();
                break;
        }
        // Always claims the event, so after a down this layout keeps receiving the rest of the
        // gesture.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        boolean consumed = false;

        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_MOVE:
                moveY = event.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
                // -1 marks a position as unset; the up branch only diverts the gesture when both
                // positions are set.
                downY = -1;
                moveY = -1;
                break;
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                // No move yet in this gesture.
                moveY = -1;
                break;
            case MotionEvent.ACTION_UP:
                float movedDistance = Math.abs(moveY - downY);
                // Example: slop 16, down at raw y 100, last move at 130. The distance of 30
                // exceeds 16, so the children get a cancel instead of the up, and the pager alone
                // gets the release. A tap with no move keeps moveY at -1 and falls through to
                // normal dispatch.
                if (moveY != -1 && downY != -1 && movedDistance > touchSlop) {
                    // Send a fake ACTION_CANCEL to the children to 'cancel' all touch events
                    // collected so far.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                    // Reset touch events handling.
                    downY = -1;
                    moveY = -1;
                    // Send the original event to the view pager with offset Y.
                    dispatchOnTouchEvent(event);
                    return false;
                }
                break;
        }

        final boolean dispatchLayoutHandled = super.dispatchTouchEvent(event);

        // Example: a bottom of 800 and a minimum of 200 give a shift of 600; a translation of -300
        // is under it, so the pager also receives the event.
        float shift = getBottom() - minimumTranslationY;
        if (Math.abs(getTranslationY()) < shift) {
            // Let the ViewPager receive the event as well.
            dispatchOnTouchEvent(event);
            consumed = dispatchLayoutHandled;
        } else {
            consumed = dispatchLayoutHandled;
        }

        return consumed;
    }

    private boolean dispatchOnTouchEvent(MotionEvent event) {
        // Shift the event into the view pager's coordinates
        event.offsetLocation(0, getY());
        // offsetLocation changes the event itself, so callers see the shifted coordinates
        // afterwards; getY includes the current translation.
        return getViewPager().dispatchOnTouchEvent(event);
    }

    private NonSwipeableViewPager getViewPager() {
        if (null == viewPager) {
            // Looked up once and cached; the parent must be a ViewGroup holding a
            // NonSwipeableViewPager with id pager.
            viewPager = (NonSwipeableViewPager) ((ViewGroup) getParent()).findViewById(R.id.pager);
        }
        return viewPager;
    }

}
