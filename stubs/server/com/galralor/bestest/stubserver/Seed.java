// Stand-in backend seed: users (the Facebook stand-in's identity and friends), adjectives, challenges with
// solid-colour photos, the activity that makes notifications, site texts and Instagram media.
package com.galralor.bestest.stubserver;

import com.galralor.bestest.stubserver.Store.Adjective;
import com.galralor.bestest.stubserver.Store.Challenge;
import com.galralor.bestest.stubserver.Store.InstaMedia;
import com.galralor.bestest.stubserver.Store.Join;
import com.galralor.bestest.stubserver.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

final class Seed {

    private Seed() {
    }

    static void load(Store s) {
        long start = System.currentTimeMillis() - 10L * 24 * 3600 * 1000;
        s.clock = start;

        // same system properties and defaults as the Facebook stand-in (stubs/sdk TestIdentity)
        String fbId = System.getProperty("facebook.test.id", "100000000000001");
        String[] friends = System.getProperty("facebook.test.friends", "100000000000002:Alex Friend,100000000000003:Sam Friend").split(",");
        User me = user(s, System.getProperty("facebook.test.name", "Test User"), fbId, "Ready for anything");
        me.email = System.getProperty("facebook.test.email", "test.user@example.com");
        me.gender = "female".equalsIgnoreCase(System.getProperty("facebook.test.gender", "female")) ? "FEMALE" : "MALE";
        List<User> people = new ArrayList<>();
        for (String friend : friends) {
            String[] parts = friend.trim().split(":", 2);
            people.add(user(s, parts.length > 1 ? parts[1] : "Friend " + parts[0], parts[0], "Friends with " + me.username));
        }
        User alex = people.get(0);
        User sam = people.size() > 1 ? people.get(1) : user(s, "Sam Friend", null, "Likes sunsets");
        User jamie = user(s, "Jamie Rivera", "100000000000104", "Hats, hats, hats");
        User robin = user(s, "Robin Park", null, "Green fingers");
        robin.birthday = new GregorianCalendar(1990, 4, 17);
        jamie.birthday = new GregorianCalendar(1988, 10, 2);
        robin.email = "robin.park@example.com";
        jamie.email = "jamie.rivera@example.com";
        for (User u : s.users.values()) u.password = "secret";

        adjective(s, 1, "Best", "#FFFFFF", "#E91E63");
        adjective(s, 2, "Cutest", "#FFFFFF", "#9C27B0");
        adjective(s, 3, "Funniest", "#212121", "#FFEB3B");
        adjective(s, 4, "Tastiest", "#FFFFFF", "#FF5722");
        adjective(s, 5, "Weirdest", "#FFFFFF", "#3F51B5");
        adjective(s, 6, "Most beautiful", "#212121", "#80DEEA");
        adjective(s, 0, "type your own", "#FFFFFF", "#607D8B").displayOrder = 99;

        tick(s);
        s.follow(me, alex, true);
        s.follow(jamie, alex, true);
        s.follow(robin, sam, true);
        s.follow(sam, jamie, true);

        tick(s);
        Challenge sunset = s.createChallenge(alex, 1L, null, "sunset", "The sky on fire", true, false, Collections.<Long>emptyList());
        sunset.editorsPick = 1;
        Join alexSunset = photo(s, alex, sunset, 0xFF8C00, "From the pier");
        Join samSunset = photo(s, sam, sunset, 0xE2583E, null);
        photo(s, jamie, sunset, 0xFF69B4, "Pink evening");

        tick(s);
        Challenge pet = s.createChallenge(me, 2L, null, "pet", "Show us your friend", true, false, Collections.<Long>emptyList());
        Join myPet = photo(s, me, pet, 0x8B5A2B, "Biscuit");
        photo(s, alex, pet, 0xF5F5DC, null);
        photo(s, robin, pet, 0x708090, "Grey cat");

        tick(s);
        Challenge pizza = s.createChallenge(sam, 4L, null, "pizza", "Homemade counts double", true, false, Collections.<Long>emptyList());
        pizza.tags.add("com.schnuffel");
        photo(s, sam, pizza, 0xB22222, "Margherita");
        photo(s, robin, pizza, 0xDAA520, null);

        tick(s);
        Challenge garden = s.createChallenge(robin, 0L, "Greenest", "garden", "Sponsored by the garden centre", true, true, Collections.<Long>emptyList());
        garden.sponsorLink = "visit@https://www.example.com/";
        photo(s, robin, garden, 0x228B22, "Spring");
        photo(s, robin, garden, 0x2E8B57, "Summer");

        tick(s);
        s.createChallenge(alex, 3L, null, "face", null, true, true, Collections.<Long>emptyList());

        tick(s);
        Challenge hat = s.createChallenge(jamie, 5L, null, "hat", "Friends only", false, false, Arrays.asList(me.id, robin.id));
        photo(s, jamie, hat, 0x4B0082, "Top hat");

        tick(s);
        Join mySunset = photo(s, me, sunset, 0x1E90FF, "Blue hour");
        List<Runnable> activity = Arrays.asList(
                () -> s.vote(me, alexSunset, "YES"),
                () -> s.vote(sam, alexSunset, "YES"),
                () -> s.vote(robin, samSunset, "YES"),
                () -> s.vote(sam, myPet, "YES"),
                () -> s.vote(jamie, myPet, "YES"),
                () -> s.subscribe(robin, pet, true),
                () -> s.subscribe(me, pizza, true),
                () -> s.follow(alex, me, true),
                () -> s.follow(sam, me, true),
                () -> s.report(robin, mySunset, "inappropriate"));
        for (Runnable action : activity) {
            s.clock += 2 * 3600_000L;
            action.run();
        }

        for (int i = 1; i <= 30; i++) {
            s.clock = start + i * 3600_000L;
            InstaMedia m = new InstaMedia();
            m.id = s.nextId();
            m.createdTime = s.now();
            m.imageId = s.image(Store.solidJpeg(0x202020 + i * 0x060503, 640, 640), null).id;
            s.instaMedia.add(0, m);
        }

        s.siteContent.put("terms", new String[]{"Terms of use", "<p>Be kind. Post only photos you took yourself.</p><p>Reported photos are removed.</p>"});
        s.siteContent.put("privacy", new String[]{"Privacy policy", "<p>We keep your profile, photos and votes to run the service, and nothing else.</p>"});
        s.clock = 0;
    }

    private static void tick(Store s) {
        s.clock += 7 * 3600_000L;
    }

    private static User user(Store s, String name, String facebookId, String mood) {
        User u = s.newUser(name);
        u.name = name;
        int space = name.indexOf(' ');
        u.firstName = space < 0 ? name : name.substring(0, space);
        u.lastName = space < 0 ? null : name.substring(space + 1);
        u.facebookId = facebookId;
        u.moodMessage = mood;
        return u;
    }

    private static Adjective adjective(Store s, long id, String text, String textColor, String backgroundColor) {
        Adjective a = new Adjective();
        a.id = id;
        a.text = text;
        a.textColor = textColor;
        a.backgroundColor = backgroundColor;
        a.displayOrder = (int) id;
        s.adjectives.put(a.id, a);
        return a;
    }

    private static Join photo(Store s, User u, Challenge c, int rgb, String caption) {
        s.clock += 1800_000L;
        return s.join(u, c, s.image(Store.solidJpeg(rgb, 720, 720), caption));
    }
}
