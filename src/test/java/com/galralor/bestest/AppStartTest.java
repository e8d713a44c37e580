/*
 * Robolectric test of a first start with no account: the splash must show its start button and
 * terms line, a click on the button must start Home and finish the splash, and Home, built from
 * that intent, must fill its feed from the stub server. screen() saves an image of each screen
 * along the way.
 */
package com.galralor.bestest;

import android.content.Intent;
import android.view.View;

import com.galralor.bestest.feature.HomeActivity;
import com.galralor.bestest.feature.splash.SplashActivity;
import com.galralor.bestlist.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.lucasr.twowayview.widget.TwoWayView;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash as a first-time guest, the start button, then Home with the seeded global feed. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTest {

    @Test
    public void firstStartShowsSplashThenHomeWithTheGlobalFeed() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View startButton = splash.findViewById(R.id.splash_fun_button);
        // waitFor runs the main looper until the button shows, as setup() alone may leave it
        // hidden.
        waitFor("the start button", () -> startButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_terms_privacy).getVisibility());
        screen(splash);

        startButton.performClick();
        // Runs main-looper work the click posted, up to two seconds ahead.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        TwoWayView feed = (TwoWayView) home.findViewById(android.R.id.list);
        waitFor("the seeded challenges", () -> feed.getAdapter() != null && feed.getAdapter().getItemCount() > 0);
        screen(home);
    }
}
