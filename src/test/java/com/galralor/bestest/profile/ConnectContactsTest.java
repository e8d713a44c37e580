/*
 * Robolectric tests of ConnectContactsActivity, reached from the home drawer through
 * ConnectFriendsActivity. Contacts is an in-memory ContentProvider registered under the contacts
 * authority; it answers the /contacts and /data/emails paths, which the screen queries to collect
 * e-mail addresses. The screen then splits those contacts into users the server knows, who can be
 * followed, and others, who can be invited. Each test fills the provider with contacts() and add
 * before openContacts starts the screen, so the first query sees the rows.
 */
package com.galralor.bestest.profile;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galralor.bestest.feature.profile.friend.ConnectContactsActivity;
import com.galralor.bestest.feature.profile.friend.ConnectContactsAdapter;
import com.galralor.bestest.feature.profile.friend.ConnectFriendsActivity;
import com.galralor.bestest.feature.profile.friend.ContactUserWrapper;
import com.galralor.bestlist.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5: friends from the phone's contacts: lookup by e-mail, follow the users found, invite the others. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConnectContactsTest extends ProfileAppTest {

    @Test
    public void contactsOnTheAppAreFollowedAndTheOthersInvited() throws Exception {
        JsonObject me = newUser("Tom");
        JsonObject ann = newUser("Ann");
        JsonObject bob = newUser("Bob");
        Contacts contacts = contacts();
        // Expected split: ann and bob are found as users and Cat and Dan go to invites; the work
        // address, my own address and the contact without mail count in neither group.
        contacts.add("Ann Lee", Email.TYPE_HOME, email(ann));
        contacts.add("Bob Ray", Email.TYPE_MOBILE, email(bob));
        contacts.add("Cat Fox", Email.TYPE_HOME, "cat.fox@example.org");
        contacts.add("Dan Orr", Email.TYPE_OTHER, "dan.orr@example.org");
        contacts.add("Eve Work", Email.TYPE_WORK, "eve@work.example.org");
        contacts.add("Myself", Email.TYPE_HOME, email(me));
        contacts.add("No Mail", 0, null);

        ActivityController<ConnectContactsActivity> screen = openContacts(me);
        RecyclerView list = (RecyclerView) screen.get().findViewById(android.R.id.list);
        waitFor("the contacts", () -> list.getAdapter().getItemCount() == 7);
        assertEquals("2 contacts are already here", text(row(list, 0), R.id.connect_contacts_count_header_title));
        assertEquals(ann.get("username").getAsString(), text(row(list, 1), R.id.connect_contacts_item_user_name));
        assertEquals("Invite 2 contacts", text(row(list, 3), R.id.connect_contacts_count_header_title));
        assertEquals("Cat Fox", text(row(list, 4), R.id.connect_contacts_item_user_name));
        assertEquals("Dan Orr", text(row(list, 5), R.id.connect_contacts_item_user_name));

        // The private adapter field gives the contact at position 4; a round trip through Java
        // serialization must keep its contact and image URIs.
        ContactUserWrapper cat = ((ConnectContactsAdapter) ReflectionHelpers.getField(screen.get(), "adapter")).getContact(4);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        new ObjectOutputStream(saved).writeObject(cat);
        ContactUserWrapper restored = (ContactUserWrapper) new ObjectInputStream(new ByteArrayInputStream(saved.toByteArray())).readObject();
        assertEquals(cat.getContactUri(), restored.getContactUri());
        assertEquals(cat.getProfileImageUri(), restored.getProfileImageUri());

        // Ticking a found user follows them, which shows on the server as following.
        row(list, 1).findViewById(R.id.connect_contacts_item_tick).performClick();
        waitFor("the follow", () -> user(ann, me).get("following").getAsBoolean());

        // The invite tray stays hidden until a contact is ticked for an invite.
        View tray = screen.get().findViewById(R.id.connect_contacts_invite_container);
        assertEquals(View.GONE, tray.getVisibility());
        row(list, 4).findViewById(R.id.connect_contacts_item_tick).performClick();
        row(list, 5).findViewById(R.id.connect_contacts_item_tick).performClick();
        RecyclerView invites = (RecyclerView) screen.get().findViewById(R.id.connect_contacts_invite_list);
        assertEquals(View.VISIBLE, tray.getVisibility());
        // The second entry's name carries a leading ", " so the tray reads as one comma-joined
        // list.
        assertEquals(", Dan Orr", text(row(invites, 1), R.id.connect_contacts_invite_item_name));
        // Ticking Dan again takes him out of the tray, leaving Cat alone.
        row(list, 5).findViewById(R.id.connect_contacts_item_tick).performClick();
        assertEquals(1, invites.getAdapter().getItemCount());
        screen(screen.get());

        click(screen.get().findViewById(R.id.connect_contacts_invite_action));
        Dialog notice = dialog(Dialog.class, "Your invites have been sent.");
        assertEquals("Your invites have been sent.", text(notice.getWindow().getDecorView(), R.id.alert_dialog_message));
        notice.findViewById(R.id.alert_dialog_negative_button).performClick();
        // Dismissing the sent notice closes the contacts screen.
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void withoutContactsThatHaveAnEmailTheEmptyViewShows() throws Exception {
        Contacts contacts = contacts();
        // Neither a work-only address nor a contact with an empty name is listed, so the list ends
        // up empty.
        contacts.add("Eve Work", Email.TYPE_WORK, "eve@work.example.org");
        contacts.add("", Email.TYPE_HOME, "nameless@example.org");
        ConnectContactsActivity screen = openContacts(newUser("Kay")).get();
        View empty = screen.findViewById(android.R.id.empty);
        waitFor("the empty view", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void contactsThatAreAllOnTheAppHideTheEmptyView() throws Exception {
        JsonObject ann = newUser("Ann");
        contacts().add("Ann Lee", Email.TYPE_HOME, email(ann));
        ConnectContactsActivity screen = openContacts(newUser("Uma")).get();
        RecyclerView list = (RecyclerView) screen.findViewById(android.R.id.list);
        // Three items for one found user, and the empty view must stay hidden because the list is
        // not empty.
        waitFor("the user", () -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, screen.findViewById(android.R.id.empty).getVisibility());
    }

    /**
     * home signs the user in and opens home; the drawer entry opens the friends screen, its
     * contacts action starts the contacts screen, and next returns that screen's controller.
     */
    static ActivityController<ConnectContactsActivity> openContacts(JsonObject me) {
        ActivityController<ConnectFriendsActivity> connect = fromDrawer(home(me), R.id.navigation_drawer_user_mode_connect_friends);
        click(connect.get().findViewById(R.id.connect_friends_header_contacts_action));
        return next(connect);
    }

    /**
     * The address is read from the server's record, so contacts match exactly what the lookup
     * compares.
     */
    static String email(JsonObject user) {
        return get("/users/current", token(user)).get("email").getAsString();
    }

    /**
     * Creating the provider with this ProviderInfo registers it under the contacts authority, so
     * resolver queries to that authority reach it.
     */
    static Contacts contacts() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.android.contacts";
        return Robolectric.buildContentProvider(Contacts.class).create(info).get();
    }

    /** The host's contacts provider: contacts with one e-mail address each. */
    public static class Contacts extends ContentProvider {
        private final List<Object[]> people = new ArrayList<>();
        private final List<Object[]> emails = new ArrayList<>();

        void add(String name, int type, String email) {
            long id = people.size() + 1;
            people.add(new Object[]{id, name, "lookup" + id});
            if (email != null) emails.add(new Object[]{id, email, type});
        }

        /**
         * /contacts returns every person, ignoring projection, selection and order; /data/emails
         * keeps only rows whose selection string equals "contact_id = " plus that id exactly; any
         * other path returns null.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().equals("/contacts")) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "display_name", "lookup"});
                for (Object[] person : people) cursor.addRow(person);
                return cursor;
            }
            if (!uri.getPath().equals("/data/emails")) return null;
            // data1 and data2 are the ContactsContract column names for an e-mail's address and
            // type.
            MatrixCursor cursor = new MatrixCursor(new String[]{"contact_id", "data1", "data2"});
            for (Object[] email : emails) if (selection.equals("contact_id = " + email[0])) cursor.addRow(email);
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
