/*
 * Robolectric tests that drive HomeActivity against the API reached through AppTest's helpers
 * (newUser, challenge, signIn, call, waitFor). Each test first builds server state, then starts
 * the screen with startHome. Asynchronous loads are awaited by polling with waitFor before the
 * test checks the ViewPager's feeds, the drawer entries and the intents the screen starts, read
 * through Robolectric's shadow of the activity. Server state is made before signIn and startHome
 * so the first load already sees it. Pause, stop, restart and resume calls on the
 * ActivityController model leaving the screen and returning to it.
 */
package com.galralor.bestest.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galralor.bestest.AppTest;
import com.galralor.bestest.api.Challenge;
import com.galralor.bestest.api.User;
import com.galralor.bestest.feature.HomeActivity;
import com.galralor.bestest.feature.challenge.ChallengeActivity;
import com.galralor.bestest.feature.challenge.create.ChallengeAdjectivePickerActivity;
import com.galralor.bestest.feature.notification.NotificationsActivity;
import com.galralor.bestest.feature.profile.UserProfileActivity;
import com.galralor.bestest.feature.profile.friend.ConnectFriendsActivity;
import com.galralor.bestest.feature.settings.SettingsActivity;
import com.galralor.bestlist.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.TreeSet;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home: the global feed, "my challenges", the tiles, the drawer for guests and users, a new challenge, reloads. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends AppTest {

    @Test
    public void signedInHomeShowsBothFeedsAndTheDrawerOpensWhatIsPicked() throws Exception {
        // The owner's challenges exist before sign-in and start, so the first load of the second
        // page already holds both of them.
        JsonObject owner = newUser("Home Owner");
        challenge(owner, "first walk", "isPublic=false", null);
        challenge(owner, "second walk", "isPublic=false", null);
        signIn(owner);

        HomeActivity home = startHome(new Intent()).get();
        RecyclerView feed = feed(home, false);
        waitFor("the global feed", () -> feed.getAdapter().getItemCount() > 0);
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        // A signed-in user gets two pages, the global feed and the user's own challenges; the
        // guest test expects one.
        assertEquals(2, pager.getAdapter().getCount());

        // Passing false for smoothScroll switches page at once, so feed(home, true) can find the
        // second list.
        pager.setCurrentItem(1, false);
        RecyclerView mine = feed(home, true);
        // The count alone is not enough, because the adapter can report 2 before a holder is laid
        // out for position 1, and tile returns null until then.
        waitFor("my two challenges", () -> mine.getAdapter().getItemCount() == 2 && tile(mine, 1) != null);
        screen(home);
        // A TreeSet sorts the two titles, so the check does not depend on the order the server
        // returns them; sorted, they read "first walk second walk".
        assertEquals("first walk second walk", String.join(" ",
                new TreeSet<>(Arrays.asList(text(tile(mine, 0), R.id.challenge_title), text(tile(mine, 1), R.id.challenge_title)))));
        tile(mine, 0).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ChallengeActivity.class.getName(), opened.getComponent().getClassName());
        // The opened challenge's subtitle is the tapped tile's title in upper case ("first walk"
        // becomes "FIRST WALK"), which ties the intent to the tile that was tapped.
        assertEquals(text(tile(mine, 0), R.id.challenge_title).toUpperCase(), ((Challenge) opened.getSerializableExtra("challenge")).getSubTitle());

        ((DrawerLayout) home.findViewById(R.id.home_drawer_layout)).openDrawer(GravityCompat.START);
        // Idling the main looper for a second lets the drawer finish opening before its header is
        // read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen(home);
        assertEquals(name(owner), text(home.getWindow().getDecorView(), R.id.navigation_drawer_user_mode_profile_username));
        home.findViewById(R.id.navigation_drawer_user_mode_profile).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The default of 0 makes a missing user.id extra fail the check, because a created user's
        // id is expected to differ from 0.
        assertEquals(id(owner), profile.getLongExtra("user.id", 0));
        assertEquals(name(owner), ((User) profile.getSerializableExtra("user")).getUsername());
        // Each assertOpens consumes the next started intent, so every earlier intent must already
        // have been taken with getNextStartedActivity, as the steps above do.
        assertOpens(home, R.id.navigation_drawer_user_mode_notifications, NotificationsActivity.class);
        assertOpens(home, R.id.navigation_drawer_user_mode_connect_friends, ConnectFriendsActivity.class);
        assertOpens(home, R.id.navigation_drawer_user_mode_settings, SettingsActivity.class);
        assertOpens(home, R.id.navigation_drawer_user_mode_create_challenge, ChallengeAdjectivePickerActivity.class);
    }

    @Test
    public void guestHasTheGlobalFeedAndASignInPromptUntilASignInElsewhere() throws Exception {
        // The controller is kept so the lifecycle can be driven later while the same activity
        // instance stays in use.
        ActivityController<HomeActivity> controller = startHome(new Intent());
        HomeActivity home = controller.get();
        RecyclerView feed = feed(home, false);
        waitFor("the global feed", () -> feed.getAdapter().getItemCount() > 0);
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
        // As a guest there is only the global feed page.
        assertEquals(1, pager.getAdapter().getCount());
        ((DrawerLayout) home.findViewById(R.id.home_drawer_layout)).openDrawer(GravityCompat.START);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.navigation_drawer_guest_mode_sign_in).getVisibility());

        // Stopping the screen, signing in and then restarting it models a sign-in made on another
        // screen; the same home, pager and drawer must switch to the signed-in state on return.
        controller.pause().stop();
        JsonObject returning = newUser("Returning");
        challenge(returning, "old walk", "isPublic=false", null);
        signIn(returning);
        controller.restart().start().resume();
        // findViewById stays null until the signed-in drawer header is inflated, so the wait polls
        // for that view.
        waitFor("the user's drawer", () -> home.findViewById(R.id.navigation_drawer_user_mode_profile_username) != null);
        assertEquals(name(returning), text(home.getWindow().getDecorView(), R.id.navigation_drawer_user_mode_profile_username));
        // The pager object read before the sign-in now reports two pages, so the adapter is
        // updated in place.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1, false);
        RecyclerView mine = feed(home, true);
        waitFor("my challenge", () -> mine.getAdapter().getItemCount() == 1);
    }

    @Test
    public void newChallengeOpensAskingToShareAndHomeReloadsTheFeedOnReturn() throws Exception {
        // Sign-in comes before the challenge is created here; the empty option string leaves the
        // challenge with whatever the server defaults to.
        JsonObject creator = newUser("Creator");
        signIn(creator);
        JsonObject created = challenge(creator, "new lake", "", null);
        // later stays null until its challenge exists, so the finally block deletes only what was
        // made.
        JsonObject later = null;
        try {
            // The extras mimic a return from challenge creation: the challenge converted by
            // appChallenge, the created flag and the refresh flag.
            Intent extras = new Intent().putExtra("challenge", appChallenge(created))
                    .putExtra("challenge.created", true).putExtra("doRefresh", true);
            ActivityController<HomeActivity> controller = startHome(extras);
            HomeActivity home = controller.get();
            // On start, home forwards straight to ChallengeActivity and passes the created flag
            // on.
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(ChallengeActivity.class.getName(), opened.getComponent().getClassName());
            assertTrue(opened.getBooleanExtra("challenge.created", false));
            RecyclerView feed = feed(home, false);
            // The refresh must put the just-made challenge at position 0 of the global feed.
            waitFor("the new challenge first in the feed", () -> tile(feed, 0) != null && "new lake".equals(text(tile(feed, 0), R.id.challenge_title)));

            // The forwarded intent is used to build the challenge screen itself, to check that it
            // opens with the public-post notice dialog.
            Activity challenge = Robolectric.buildActivity(ChallengeActivity.class, opened).setup().get();
            Dialog notice = dialog(R.string.challenge_created_public_post_notice);
            assertEquals(home.getString(R.string.challenge_created_public_post_notice),
                    text(notice.getWindow().getDecorView(), R.id.alert_dialog_message));
            screen(challenge);

            // This challenge is created while home is in the background; the stop and restart
            // cycle must reload the feed so it becomes the first tile.
            later = challenge(creator, "later lake", "", null);
            controller.pause().stop().restart().start().resume();
            waitFor("the reload", () -> tile(feed, 0) != null && "later lake".equals(text(tile(feed, 0), R.id.challenge_title)));
        } finally {
            // created.get("id") is a JsonElement, and its string form is the bare number used in
            // the path.
            call("DELETE", "/challenges/" + created.get("id"), token(creator), null);
            if (later != null) call("DELETE", "/challenges/" + later.get("id"), token(creator), null);
        }
    }

    @Test
    public void myChallengesStartEmptyThenRefreshAndPageOn() throws Exception {
        JsonObject busy = newUser("Busy");
        signIn(busy);
        HomeActivity home = startHome(new Intent()).get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        RecyclerView mine = feed(home, true);
        // The empty view sits beside the SwipeRefreshLayout that wraps the list, so it is looked
        // up from the list's grandparent.
        View empty = ((View) mine.getParent().getParent()).findViewById(android.R.id.empty);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) mine.getParent();
        waitFor("the empty note", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.personal_feed_empty), ((TextView) empty).getText().toString());

        // 101 challenges is one more than the page of 100 checked below, so reaching the last one
        // needs a second page.
        for (int i = 1; i <= 101; i++) challenge(busy, "walk " + i, "isPublic=false", null);
        // setRefreshing alone does not call the listener, so the private mListener field of
        // SwipeRefreshLayout is read and invoked to stand for the pull gesture.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The first page must hold 100 items and the spinner must have stopped before the empty
        // view is checked.
        waitFor("the first page", () -> mine.getAdapter().getItemCount() == 100 && !swipe.isRefreshing());
        assertEquals(View.GONE, empty.getVisibility());
        // Each poll scrolls the list 2000 px further down, so it nears its end and the next page
        // load starts; the poll ends once position 100 is bound.
        waitFor("the second page", () -> {
            mine.scrollBy(0, 2000);
            return mine.getAdapter().getItemCount() == 101 && tile(mine, 100) != null;
        });
        // Only the prefix is checked, because which walk lands on the second page depends on the
        // server's order.
        assertTrue(text(tile(mine, 100), R.id.challenge_title).startsWith("walk "));
    }

    @Test
    public void aChallengeItsOwnerDeletesLeavesMyChallenges() throws Exception {
        JsonObject owner = newUser("Deleter");
        challenge(owner, "last walk", "isPublic=false", null);
        signIn(owner);
        ActivityController<HomeActivity> controller = startHome(new Intent());
        HomeActivity home = controller.get();
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        RecyclerView mine = feed(home, true);
        waitFor("my challenge", () -> tile(mine, 0) != null);
        tile(mine, 0).performClick();
        // next builds a controller for the activity the tap started, here the challenge screen.
        ActivityController<ChallengeActivity> challenge = next(controller);
        View delete = challenge.get().findViewById(R.id.challenge_action);
        // The action button reads "Delete" only after the challenge has loaded and shows the
        // viewer as its owner.
        waitFor("the delete button", () -> "Delete".equals(((TextView) delete).getText().toString()));
        delete.performClick();
        dialog(R.string.challenge_delete_confirm).findViewById(R.id.alert_dialog_positive_button).performClick();
        waitFor("the challenge screen to close", challenge.get()::isFinishing);

        // Going back must make home drop the deleted challenge, leaving the owner's list at 0
        // items.
        back(challenge, controller);
        waitFor("my challenges without it", () -> mine.getAdapter().getItemCount() == 0);
    }

    /**
     * setup runs create, start and resume; putExtras copies the given intent's extras, so an empty
     * Intent adds none.
     */
    private static ActivityController<HomeActivity> startHome(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtras(extras);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup();
    }

    /**
     * Returns null while no holder is bound at that position, for example before layout or when
     * the tile is off screen; callers poll until it is not null.
     */
    private static View tile(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(R.id.global_feeds_item_layout);
    }

    /**
     * Fails with a NullPointerException instead of an assertion message if the click starts no
     * activity, because getNextStartedActivity then returns null.
     */
    private static void assertOpens(HomeActivity home, int entry, Class<?> screen) {
        home.findViewById(entry).performClick();
        assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
