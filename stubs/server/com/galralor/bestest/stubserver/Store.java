// Stand-in for the app's backend: in-memory data, the actions on it, and their JSON views.
package com.galralor.bestest.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

public class Store {

    static class User {
        Long id;
        String username, name, firstName, lastName, email, gender, moodMessage, password;
        Calendar birthday;
        int mobileOptions = 0xff;
        Long lastLogin, avatarId, facebookExpirationDate;
        String facebookId, facebookAccessToken, facebookPermissions;
        final Set<Long> follows = new LinkedHashSet<>();
        final Map<String, String> gcm = new HashMap<>();
        final List<String[]> emailInvites = new ArrayList<>();
    }

    static class Adjective {
        Long id;
        String text, textColor, backgroundColor;
        Integer displayOrder;
    }

    static class Img {
        Long id;
        byte[] bytes;
        int width, height;
        String caption, state = "APPROVED";
    }

    static class Challenge {
        Long id, userId, adjectiveId, imageId, timestamp;
        String customAdjective, title, description, sponsorLink;
        boolean isPublic, allowMultipleEntry, deleted;
        int editorsPick;
        final Set<String> tags = new LinkedHashSet<>();
        final Set<Long> subscribers = new LinkedHashSet<>();
    }

    static class Vote {
        Long id, at;
        String state;
    }

    static class Join {
        Long id, challengeId, userId, imageId, timestamp;
        final Map<Long, Vote> votes = new HashMap<>();
        final List<String[]> reports = new ArrayList<>();
    }

    static class Invite {
        Long id, challengeId, fromId, toId, timestamp;
        String state = "INVITED";
    }

    static class Note {
        Long id, toId, challengeId, joinId, otherUserId, imageId, timestamp;
        String action, state = "UNREAD";
    }

    static class InstaMedia {
        Long id, imageId, createdTime;
    }

    final Gson gson = new Gson();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<Long, Adjective> adjectives = new LinkedHashMap<>();
    final Map<Long, Img> images = new HashMap<>();
    final Map<Long, Challenge> challenges = new LinkedHashMap<>();
    final Map<Long, Join> joins = new LinkedHashMap<>();
    final Map<Long, Invite> invites = new LinkedHashMap<>();
    final Map<Long, Note> notes = new LinkedHashMap<>();
    final Map<String, String[]> siteContent = new HashMap<>();
    final List<String[]> installs = new ArrayList<>();
    final List<InstaMedia> instaMedia = new ArrayList<>();
    final Set<String> instaTokens = new LinkedHashSet<>();
    String cdn;
    long seq = 1;
    long clock;

    long now() {
        return clock != 0 ? clock : System.currentTimeMillis();
    }

    long nextId() {
        return seq++;
    }

    // ---- images

    Img image(byte[] bytes, String caption) {
        Img img = new Img();
        img.id = nextId();
        img.bytes = bytes;
        img.caption = caption;
        try {
            BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(bytes));
            if (decoded != null) {
                img.width = decoded.getWidth();
                img.height = decoded.getHeight();
            }
        } catch (IOException ignored) {
            // not a readable picture: kept without a size
        }
        images.put(img.id, img);
        return img;
    }

    public static byte[] solidJpeg(int rgb, int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, rgb);
        img.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    String imageUrl(Long imageId, String size) {
        String p = String.format("%09d", imageId);
        return String.format("%s/uploads/images/%s/%s/%s/%s.jpg", cdn, p.substring(0, 3), p.substring(3, 6), p.substring(6), size);
    }

    // ---- users and follows

    User user(Long id) {
        User u = users.get(id);
        if (u == null) throw new HttpError(404, "user_not_found", "User not found");
        return u;
    }

    User byToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    String issueToken(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.id);
        u.lastLogin = now();
        return token;
    }

    User newUser(String username) {
        User u = new User();
        u.id = nextId();
        u.username = username;
        u.avatarId = image(solidJpeg(0x404040 + (int) (u.id * 0x3a5f29 % 0xbfbfbf), 200, 200), null).id;
        users.put(u.id, u);
        return u;
    }

    List<User> followers(User u) {
        return users.values().stream().filter(o -> o.follows.contains(u.id)).collect(Collectors.toList());
    }

    List<User> followings(User u) {
        return u.follows.stream().map(users::get).collect(Collectors.toList());
    }

    void follow(User me, User target, boolean on) {
        if (me == target) throw new HttpError(400, "follow_self", "You cannot follow yourself");
        if (on && me.follows.add(target.id)) {
            note(target.id, "FOLLOW_USER", me.id, null, null, null);
        } else if (!on) {
            me.follows.remove(target.id);
        }
    }

    void deleteUser(User u) {
        users.remove(u.id);
        tokens.values().removeIf(id -> id.equals(u.id));
        for (User o : users.values()) o.follows.remove(u.id);
        for (Challenge c : challenges.values()) {
            c.subscribers.remove(u.id);
            if (c.userId.equals(u.id)) c.deleted = true;
        }
        joins.values().removeIf(j -> j.userId.equals(u.id));
        for (Join j : joins.values()) j.votes.remove(u.id);
        invites.values().removeIf(i -> i.fromId.equals(u.id) || i.toId.equals(u.id));
        notes.values().removeIf(n -> n.toId.equals(u.id) || u.id.equals(n.otherUserId));
    }

    // ---- challenges

    Challenge challenge(Long id, User viewer) {
        Challenge c = challenges.get(id);
        if (c == null || !visible(c, viewer)) throw new HttpError(404, "challenge_not_found", "Challenge not found");
        return c;
    }

    boolean visible(Challenge c, User v) {
        return c.isPublic || v != null && (c.userId.equals(v.id) || c.subscribers.contains(v.id)
                || joinsOf(c).stream().anyMatch(j -> j.userId.equals(v.id))
                || invites.values().stream().anyMatch(i -> i.challengeId.equals(c.id) && i.toId.equals(v.id)));
    }

    boolean listed(Challenge c, User v) {
        return !c.deleted && visible(c, v);
    }

    List<Join> joinsOf(Challenge c) {
        return joins.values().stream().filter(j -> j.challengeId.equals(c.id)).collect(Collectors.toList());
    }

    List<Join> shownJoins(Challenge c) {
        return joinsOf(c).stream().filter(j -> !"REJECTED".equals(images.get(j.imageId).state)).collect(Collectors.toList());
    }

    boolean canJoin(Challenge c, User u) {
        return !c.deleted && (c.allowMultipleEntry || joinsOf(c).stream().noneMatch(j -> j.userId.equals(u.id)));
    }

    List<Challenge> challenges(User viewer, Predicate<Challenge> filter) {
        List<Challenge> list = challenges.values().stream().filter(c -> listed(c, viewer) && filter.test(c)).collect(Collectors.toList());
        list.sort(Comparator.comparing((Challenge c) -> c.timestamp).reversed());
        return list;
    }

    Challenge createChallenge(User me, Long adjectiveId, String customAdjective, String title, String description,
                              boolean isPublic, boolean allowMultipleEntry, List<Long> inviteIds) {
        if (adjectiveId == null || !adjectives.containsKey(adjectiveId)) throw new HttpError(400, "adjective_invalid", "Pick an adjective");
        if (adjectiveId == 0L && isBlank(customAdjective)) throw new HttpError(400, "adjective_invalid", "Type your own adjective");
        if (isBlank(title)) throw new HttpError(400, "title_required", "A challenge needs a title");
        Challenge c = new Challenge();
        c.id = nextId();
        c.userId = me.id;
        c.adjectiveId = adjectiveId;
        c.customAdjective = adjectiveId == 0L ? customAdjective.trim() : null;
        c.title = title.trim();
        c.description = description;
        c.isPublic = isPublic;
        c.allowMultipleEntry = allowMultipleEntry;
        c.timestamp = now();
        challenges.put(c.id, c);
        invite(me, c, inviteIds);
        return c;
    }

    void subscribe(User me, Challenge c, boolean on) {
        if (on && c.subscribers.add(me.id) && !c.userId.equals(me.id)) {
            note(c.userId, "FOLLOW_CHALLENGE", me.id, c.id, null, null);
        } else if (!on) {
            c.subscribers.remove(me.id);
        }
    }

    // ---- joins and votes

    Join join(User me, Challenge c, Img img) {
        if (!canJoin(c, me)) throw new HttpError(409, "already_participating", "You are already participating in this challenge");
        Join j = new Join();
        j.id = nextId();
        j.challengeId = c.id;
        j.userId = me.id;
        j.imageId = img.id;
        j.timestamp = now();
        joins.put(j.id, j);
        Set<Long> audience = new LinkedHashSet<>(c.subscribers);
        audience.add(c.userId);
        audience.remove(me.id);
        for (Long to : audience) note(to, "UPLOAD_CHALLENGE_ITEM", me.id, c.id, j.id, null);
        return j;
    }

    Join join(Long id, Challenge c) {
        Join j = joins.get(id);
        if (j == null || !j.challengeId.equals(c.id)) throw new HttpError(404, "join_not_found", "Photo not found");
        return j;
    }

    long likes(Join j) {
        return j.votes.values().stream().filter(v -> "YES".equals(v.state)).count();
    }

    int votesCount(Challenge c) {
        return (int) shownJoins(c).stream().mapToLong(this::likes).sum();
    }

    int rank(Join j) {
        long likes = likes(j);
        if (likes == 0) return 0;
        return 1 + (int) shownJoins(challenges.get(j.challengeId)).stream().filter(o -> likes(o) > likes).count();
    }

    Vote vote(User me, Join j, String state) {
        Vote old = j.votes.get(me.id);
        if ("NEUTRAL".equals(state)) {
            j.votes.remove(me.id);
            return old;
        }
        Vote v = new Vote();
        v.id = old != null ? old.id : nextId();
        v.state = state;
        v.at = now();
        j.votes.put(me.id, v);
        if ("YES".equals(state) && (old == null || !"YES".equals(old.state)) && !j.userId.equals(me.id)) {
            note(j.userId, "LIKE_CHALLENGE_ITEM", me.id, j.challengeId, j.id, null);
        }
        return v;
    }

    void report(User me, Join j, String reason) {
        j.reports.add(new String[]{String.valueOf(me.id), reason});
        Img img = images.get(j.imageId);
        if (!"REJECTED".equals(img.state)) {
            img.state = "REJECTED";
            note(j.userId, "IMAGE_REJECTED", null, j.challengeId, null, img.id);
        }
    }

    // ---- invites and notifications

    void invite(User me, Challenge c, List<Long> userIds) {
        for (Long id : userIds) {
            User to = users.get(id);
            if (to == null || to == me || pendingInvite(c, to) != null || member(c, to)) continue;
            Invite i = new Invite();
            i.id = nextId();
            i.challengeId = c.id;
            i.fromId = me.id;
            i.toId = to.id;
            i.timestamp = now();
            invites.put(i.id, i);
        }
    }

    Invite pendingInvite(Challenge c, User to) {
        return invites.values().stream().filter(i -> i.challengeId.equals(c.id) && i.toId.equals(to.id) && "INVITED".equals(i.state))
                .findFirst().orElse(null);
    }

    boolean member(Challenge c, User u) {
        return c.userId.equals(u.id) || c.subscribers.contains(u.id) || joinsOf(c).stream().anyMatch(j -> j.userId.equals(u.id));
    }

    List<User> invitable(User me, Challenge c, Predicate<User> filter) {
        return users.values().stream().filter(u -> u != me && !member(c, u) && pendingInvite(c, u) == null && filter.test(u))
                .collect(Collectors.toList());
    }

    void answerInvite(User me, Invite i, boolean accepted) {
        i.state = accepted ? "ACCEPTED" : "IGNORED";
        Challenge c = challenges.get(i.challengeId);
        if (accepted) subscribe(me, c, true);
        Note n = note(me.id, accepted ? "INVITE_CHALLENGE_ACCEPTED" : "INVITE_CHALLENGE_IGNORED", i.fromId, c.id, null, null);
        n.state = "READ";
    }

    Note note(Long to, String action, Long otherUserId, Long challengeId, Long joinId, Long imageId) {
        Note n = new Note();
        n.id = nextId();
        n.toId = to;
        n.action = action;
        n.otherUserId = otherUserId;
        n.challengeId = challengeId;
        n.joinId = joinId;
        n.imageId = imageId;
        n.timestamp = now();
        notes.put(n.id, n);
        return n;
    }

    boolean live(Long challengeId, Long joinId, Long userId) {
        Challenge c = challengeId == null ? null : challenges.get(challengeId);
        return (challengeId == null || c != null && !c.deleted) && (joinId == null || joins.containsKey(joinId))
                && (userId == null || users.containsKey(userId));
    }

    List<Note> notesFor(User me) {
        List<Note> list = notes.values().stream().filter(n -> n.toId.equals(me.id) && live(n.challengeId, n.joinId, n.otherUserId))
                .collect(Collectors.toList());
        list.sort(Comparator.comparing((Note n) -> n.timestamp).reversed());
        return list;
    }

    List<Invite> pendingFor(User me) {
        List<Invite> list = invites.values().stream().filter(i -> i.toId.equals(me.id) && "INVITED".equals(i.state)
                && live(i.challengeId, null, i.fromId)).collect(Collectors.toList());
        list.sort(Comparator.comparing((Invite i) -> i.timestamp).reversed());
        return list;
    }

    // ---- JSON views (field names as the app's models read them)

    JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
            }
        }
        return o;
    }

    <T> JsonObject page(List<T> all, Integer page, Integer perPage, java.util.function.Function<T, JsonElement> view) {
        int p = page == null || page < 1 ? 1 : page;
        int per = perPage == null || perPage < 1 ? Math.max(all.size(), 1) : perPage;
        JsonArray results = new JsonArray();
        for (T item : all.subList(Math.min(all.size(), (p - 1) * per), Math.min(all.size(), p * per))) results.add(view.apply(item));
        return obj("results", results, "count", results.size(), "totalCount", all.size(), "page", p, "perPage", per);
    }

    JsonObject user(User u, User viewer) {
        boolean self = viewer != null && viewer.id.equals(u.id);
        JsonObject o = obj("id", u.id, "username", u.username, "name", u.name, "firstName", u.firstName, "lastName", u.lastName,
                "gender", u.gender, "birthday", u.birthday, "moodMessage", u.moodMessage,
                "profileImageUrl", imageUrl(u.avatarId, "square180"), "facebookId", u.facebookId,
                "followingCount", u.follows.size(), "followersCount", followers(u).size(),
                "challengesCount", challenges(viewer, c -> c.userId.equals(u.id)).size(),
                "challengeFollowsCount", challenges(viewer, c -> c.subscribers.contains(u.id)).size(),
                "following", viewer != null && viewer.follows.contains(u.id));
        if (self) {
            o.add("mobileOptions", gson.toJsonTree(u.mobileOptions));
            JsonObject own = obj("email", u.email, "lastLogin", u.lastLogin, "facebookExpirationDate", u.facebookExpirationDate,
                    "facebookPermissions", u.facebookPermissions);
            for (Map.Entry<String, JsonElement> e : own.entrySet()) o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    JsonObject image(Long imageId) {
        Img img = imageId == null ? null : images.get(imageId);
        return img == null ? null : obj("id", img.id, "width", img.width, "height", img.height, "bytes", img.bytes.length,
                "caption", img.caption, "moderationState", img.state, "cdn", cdn);
    }

    JsonObject adjective(Adjective a, String customText) {
        return obj("id", a.id, "text", customText != null ? customText : a.text, "textColor", a.textColor,
                "backgroundColor", a.backgroundColor, "displayOrder", a.displayOrder);
    }

    JsonObject challenge(Challenge c, User viewer) {
        List<Join> shown = shownJoins(c);
        Long cover = c.imageId;
        if (cover == null && !shown.isEmpty()) {
            cover = Collections.max(shown, Comparator.comparing(this::likes).thenComparing(j -> -j.timestamp)).imageId;
        }
        return obj("id", c.id, "image", image(cover), "adjective", adjective(adjectives.get(c.adjectiveId), c.customAdjective),
                "title", c.title, "description", c.description, "state", "OPEN", "counts", shown.size(),
                "membersCount", (int) shown.stream().map(j -> j.userId).distinct().count(), "votesCount", votesCount(c),
                "subscribersCount", c.subscribers.size(), "user", users.containsKey(c.userId) ? user(users.get(c.userId), viewer) : null,
                "timestamp", c.timestamp, "isPublic", c.isPublic, "subscribed", viewer != null && c.subscribers.contains(viewer.id),
                "invited", viewer != null && pendingInvite(c, viewer) != null, "deleted", c.deleted,
                "editorsPick", c.editorsPick, "sponsorLink", c.sponsorLink);
    }

    JsonObject join(Join j, User viewer) {
        Vote mine = viewer == null ? null : j.votes.get(viewer.id);
        return obj("id", j.id, "image", image(j.imageId), "votedByMe", mine == null ? null : mine.state,
                "votedByMeAt", mine == null ? null : mine.at, "likesCount", likes(j), "user", user(users.get(j.userId), viewer),
                "challenge", challenge(challenges.get(j.challengeId), viewer), "timestamp", j.timestamp, "rank", rank(j));
    }

    JsonObject invite(Invite i, User viewer) {
        return obj("id", i.id, "challenge", challenge(challenges.get(i.challengeId), viewer), "user", user(users.get(i.fromId), viewer),
                "timestamp", i.timestamp);
    }

    JsonObject note(Note n, User viewer) {
        return obj("id", n.id, "action", n.action, "challenge", n.challengeId == null ? null : challenge(challenges.get(n.challengeId), viewer),
                "challengeJoin", n.joinId == null ? null : join(joins.get(n.joinId), viewer),
                "otherUser", n.otherUserId == null ? null : user(users.get(n.otherUserId), viewer), "image", image(n.imageId),
                "state", n.state, "timestamp", n.timestamp);
    }

    static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }
}
