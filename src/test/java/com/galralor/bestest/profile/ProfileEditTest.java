/*
 * Edits the signed-in user's name and mood message on the profile edit screen. It checks that a
 * blank name is refused, that a valid save closes the screen, and that the new values reach both
 * the profile and the server. The mood and mobileOptions are set through the API first, so the
 * test can check that the form is filled in and that a field the form doesn't show survives the
 * save.
 */
package com.galralor.bestest.profile;

import android.widget.EditText;

import com.galralor.bestest.feature.profile.UserProfileActivity;
import com.galralor.bestest.feature.profile.UserProfileEditActivity;
import com.galralor.bestlist.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Job 3: editing one's own profile. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileEditTest extends ProfileAppTest {

    @Test
    public void theEditedNameAndMoodReachTheServerAndTheProfile() throws Exception {
        JsonObject me = newUser("Joy");
        call("PUT", "/users/current", token(me), "{\"moodMessage\":\"Hi from Joy\"}");
        // mobileOptions 5 is set apart from the mood and must still be 5 after the form is saved.
        call("PUT", "/users/current", token(me), "{\"mobileOptions\":5}");
        ActivityController<UserProfileActivity> profile = UserProfileTest.ownProfile(me);
        menu(profile.get(), R.id.edit_menu);
        ActivityController<UserProfileEditActivity> edit = next(profile);
        EditText name = (EditText) edit.get().findViewById(R.id.user_profile_username);
        EditText mood = (EditText) edit.get().findViewById(R.id.user_profile_mood_message);
        assertEquals(me.get("username").getAsString(), name.getText().toString());
        assertEquals("Hi from Joy", mood.getText().toString());

        // An empty name sets an error on the field and keeps the screen open instead of saving.
        name.setText("");
        menu(edit.get(), R.id.save_menu);
        assertEquals("Please enter a name", String.valueOf(name.getError()));
        assertFalse(edit.get().isFinishing());

        // The nanoTime suffix keeps the new name unique among users on the server.
        String newName = "Joyce " + System.nanoTime();
        name.setText(newName);
        mood.setText("Out taking photos");
        screen(edit.get());
        menu(edit.get(), R.id.save_menu);
        // The screen finishing is the sign the save went through.
        waitFor("the save", edit.get()::isFinishing);
        back(edit, profile);
        assertEquals(newName, text(profile.get(), R.id.user_profile_name));
        assertEquals("Out taking photos", text(profile.get(), R.id.user_profile_mood_message));
        JsonObject stored = get("/users/current", token(me));
        assertEquals(newName, stored.get("username").getAsString());
        assertEquals("Out taking photos", stored.get("moodMessage").getAsString());
        // Saving the name and mood keeps the mobileOptions value set earlier.
        assertEquals(5, stored.get("mobileOptions").getAsInt());
    }
}
