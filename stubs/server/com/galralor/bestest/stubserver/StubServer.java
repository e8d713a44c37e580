// Stand-in for the app's backend REST API and the Instagram calls, served in-process on loopback.
package com.galralor.bestest.stubserver;

import com.galralor.bestest.stubserver.Store.Challenge;
import com.galralor.bestest.stubserver.Store.Img;
import com.galralor.bestest.stubserver.Store.InstaMedia;
import com.galralor.bestest.stubserver.Store.Invite;
import com.galralor.bestest.stubserver.Store.Join;
import com.galralor.bestest.stubserver.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubServer {

    public static final String API_PATH = "/api/v1";
    public static final String INSTAGRAM_PATH = "/instagram";

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    static class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    static class Redirect {
        final String location;

        Redirect(String location) {
            this.location = location;
        }
    }

    static class Req {
        Matcher m;
        Map<String, List<String>> query;
        byte[] body;
        String contentType, token;
        User viewer;

        String q(String key) {
            List<String> v = query.get(key);
            return v == null ? null : v.get(0);
        }

        List<String> qs(String key) {
            return query.containsKey(key) ? query.get(key) : Collections.<String>emptyList();
        }

        Integer qi(String key) {
            return q(key) == null ? null : Integer.valueOf(q(key));
        }

        Long id(int group) {
            return Long.valueOf(m.group(group));
        }

        User me() {
            if (viewer == null) throw new HttpError(401, "unauthorized", "Please sign in");
            return viewer;
        }

        JsonElement json() {
            return new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
        }

        Map<String, List<String>> form() {
            return parseQuery(new String(body, StandardCharsets.UTF_8));
        }

        // The bytes of the multipart part named "file", or null.
        byte[] filePart() {
            if (contentType == null || !contentType.startsWith("multipart/")) return null;
            byte[] delimiter = ("\r\n--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
            byte[] data = new byte[body.length + 2];
            data[0] = '\r';
            data[1] = '\n';
            System.arraycopy(body, 0, data, 2, body.length);
            for (int start = indexOf(data, delimiter, 0); start >= 0; ) {
                int headersEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                int next = indexOf(data, delimiter, start + delimiter.length);
                if (headersEnd < 0 || next < 0) return null;
                String headers = new String(data, start, headersEnd - start, StandardCharsets.ISO_8859_1);
                if (headers.contains("name=\"file\"")) return Arrays.copyOfRange(data, headersEnd + 4, next);
                start = next;
            }
            return null;
        }
    }

    final Store store = new Store();
    private final List<Route> routes = new ArrayList<>();
    private volatile boolean requireUpdate = Boolean.getBoolean("stubserver.requireUpdate");
    private HttpServer server;
    private ExecutorService executor;

    public StubServer() {
        routes();
        Seed.load(store);
    }

    /** Starts on a free loopback port and returns the base URL. */
    public String start() throws IOException {
        return start(0);
    }

    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        store.cdn = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        return store.cdn;
    }

    public synchronized void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String url() {
        return store.cdn;
    }

    public String apiUrl() {
        return store.cdn + API_PATH;
    }

    public String instagramUrl() {
        return store.cdn + INSTAGRAM_PATH;
    }

    /** When set, GET /ping answers 403 with the error key mobile_app_require_update. */
    public void setRequireUpdate(boolean requireUpdate) {
        this.requireUpdate = requireUpdate;
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = new StubServer();
        stub.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API:       " + stub.apiUrl());
        System.out.println("Instagram: " + stub.instagramUrl());
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing

    private void on(String method, String path, Handler handler) {
        routes.add(new Route(method, Pattern.compile(path), handler));
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        Object result;
        try {
            Req r = new Req();
            r.query = parseQuery(ex.getRequestURI().getRawQuery());
            r.body = readAll(ex.getRequestBody());
            r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
            r.token = ex.getRequestHeaders().getFirst("X-Auth-Token");
            result = null;
            Route found = null;
            synchronized (store) {
                r.viewer = store.byToken(r.token);
                for (Route route : routes) {
                    Matcher m = route.pattern.matcher(path);
                    if (route.method.equals(ex.getRequestMethod()) && m.matches()) {
                        r.m = m;
                        found = route;
                        result = route.handler.handle(r);
                        break;
                    }
                }
            }
            if (found == null) throw new HttpError(404, "not_found", "No such endpoint");
        } catch (HttpError e) {
            status = e.status;
            result = path.startsWith(INSTAGRAM_PATH)
                    ? store.obj("meta", store.obj("code", e.status, "error_type", e.key, "error_message", e.getMessage()))
                    : store.obj("error", store.obj("key", e.key, "defaultMessage", e.getMessage()));
        } catch (NumberFormatException | IllegalStateException | NullPointerException e) {
            status = 400;
            result = store.obj("error", store.obj("key", "bad_request", "defaultMessage", String.valueOf(e.getMessage())));
        } catch (Exception e) {
            status = 500;
            result = store.obj("error", store.obj("key", "server_error", "defaultMessage", String.valueOf(e)));
        }
        byte[] out;
        if (result instanceof Redirect) {
            ex.getResponseHeaders().set("Location", ((Redirect) result).location);
            status = 302;
            out = new byte[0];
        } else if (result instanceof byte[]) {
            ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            out = (byte[]) result;
        } else {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            out = store.gson.toJson(result).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, List<String>> parseQuery(String raw) {
        Map<String, List<String>> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            map.computeIfAbsent(key, k -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    static int indexOf(byte[] data, byte[] needle, int from) {
        outer:
        for (int i = from; i <= data.length - needle.length; i++) {
            for (int k = 0; k < needle.length; k++) {
                if (data[i + k] != needle[k]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- helpers for handlers

    static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean matches(String text, String criteria) {
        return criteria == null || text != null && text.toLowerCase(Locale.ROOT).contains(criteria.toLowerCase(Locale.ROOT).trim());
    }

    static boolean matches(User u, String criteria) {
        return matches(u.username, criteria) || matches(u.name, criteria);
    }

    static void copyProfile(JsonObject body, User u, String... fields) throws ReflectiveOperationException {
        for (String field : fields) {
            if (body.has(field)) User.class.getDeclaredField(field).set(u, str(body, field));
        }
    }

    private String uniqueUsername(String wanted) {
        String base = Store.isBlank(wanted) ? "user" : wanted.trim();
        String name = base;
        for (int i = 2; usernameTaken(name); i++) name = base + " " + i;
        return name;
    }

    private boolean usernameTaken(String name) {
        return store.users.values().stream().anyMatch(u -> name.equalsIgnoreCase(u.username));
    }

    private JsonObject withToken(User u) {
        String token = store.issueToken(u);
        JsonObject o = store.user(u, u);
        o.addProperty("authToken", token);
        return o;
    }

    private <T> JsonObject page(Req r, List<T> all, Function<T, JsonElement> view) {
        return store.page(all, r.qi("page"), r.qi("perPage"), view);
    }

    private JsonObject users(Req r, List<User> all) {
        return page(r, all, u -> store.user(u, r.viewer));
    }

    private JsonObject challenges(Req r, List<Challenge> all) {
        return page(r, all, c -> store.challenge(c, r.viewer));
    }

    private List<User> usersWhere(User me, java.util.function.Predicate<User> filter) {
        return store.users.values().stream().filter(u -> u != me && filter.test(u)).collect(Collectors.toList());
    }

    private static List<Join> newestFirst(List<Join> joins) {
        joins.sort(Comparator.comparing((Join j) -> j.timestamp).reversed());
        return joins;
    }

    // ---- endpoints

    private void routes() {
        String a = API_PATH;

        on("GET", a + "/ping", r -> {
            if (requireUpdate) throw new HttpError(403, "mobile_app_require_update", "Please update the app to continue");
            return store.obj("success", true, "timestamp", store.now());
        });
        on("POST", a + "/devices/install", r -> store.installs.add(new String[]{r.q("deviceId"), r.q("referrer")}));
        // what the installs told (not an app call): [deviceId, referrer] pairs
        on("GET", a + "/devices/install", r -> store.installs);
        on("GET", a + "/sitecontent/([^/]+)", r -> {
            String[] content = store.siteContent.get(r.m.group(1));
            if (content == null) throw new HttpError(404, "content_not_found", "No such page");
            return store.obj("title", content[0], "content", content[1]);
        });

        // sign-in
        on("POST", a + "/login", r -> {
            r.query = r.form(); // the credentials come as a form in the body
            return withToken(store.users.values().stream()
                    .filter(u -> u.username.equals(r.q("username")) && u.password != null && u.password.equals(r.q("password")))
                    .findFirst().orElseThrow(() -> new HttpError(401, "invalid_credentials", "Wrong username or password")));
        });
        on("POST", a + "/facebook/login", r -> {
            JsonObject body = r.json().getAsJsonObject();
            String facebookId = str(body, "facebookId");
            if (Store.isBlank(facebookId)) throw new HttpError(400, "facebook_id_required", "Facebook sign-in failed");
            User u = store.users.values().stream().filter(o -> facebookId.equals(o.facebookId)).findFirst().orElse(null);
            if (u == null) {
                u = store.newUser(uniqueUsername(str(body, "username") != null ? str(body, "username") : str(body, "name")));
                u.facebookId = facebookId;
                copyProfile(body, u, "name", "firstName", "lastName", "email", "gender");
            }
            u.facebookAccessToken = str(body, "facebookAccessToken");
            u.facebookPermissions = str(body, "facebookPermissions");
            JsonElement expires = body.get("facebookExpirationDate");
            u.facebookExpirationDate = expires != null && expires.getAsJsonPrimitive().isNumber() ? expires.getAsLong() : null;
            return withToken(u);
        });
        on("POST", a + "/user/register", r -> {
            JsonObject body = r.json().getAsJsonObject();
            String username = str(body, "username");
            if (Store.isBlank(username)) throw new HttpError(400, "username_required", "Pick a username");
            if (usernameTaken(username)) throw new HttpError(409, "username_taken", "This username is taken");
            User u = store.newUser(username);
            copyProfile(body, u, "name", "firstName", "lastName", "email", "gender", "moodMessage");
            return withToken(u);
        });
        on("POST", a + "/logout", r -> {
            User me = r.me();
            store.tokens.remove(r.token);
            return store.user(me, me);
        });

        // current user
        on("GET", a + "/users/current", r -> store.user(r.me(), r.me()));
        on("PUT", a + "/users/current", r -> {
            User me = r.me();
            JsonObject body = r.json().getAsJsonObject();
            String[] profile = {"username", "name", "firstName", "lastName", "email", "gender", "moodMessage"};
            // a profile edit also carries the primitive mobileOptions (always 0): only a body without profile fields sets it
            if (Arrays.stream(profile).anyMatch(body::has)) {
                copyProfile(body, me, profile);
            } else if (body.has("mobileOptions")) {
                me.mobileOptions = body.get("mobileOptions").getAsInt();
            }
            return store.user(me, me);
        });
        on("DELETE", a + "/users/current", r -> {
            store.deleteUser(r.me());
            return true;
        });
        on("GET", a + "/users/current/notifications", r -> {
            User me = r.me();
            JsonObject news = page(r, store.notesFor(me), n -> store.note(n, me));
            for (JsonElement n : news.getAsJsonArray("results")) store.notes.get(n.getAsJsonObject().get("id").getAsLong()).state = "READ";
            return store.obj("count", news.get("count"), "totalCount", news.get("totalCount"), "page", news.get("page"),
                    "perPage", news.get("perPage"), "notifications", news,
                    "pendingRequests", store.page(store.pendingFor(me), null, null, i -> store.invite(i, me)));
        });
        on("POST", a + "/users/current/gcm/register", r -> {
            User me = r.me();
            me.gcm.put(r.q("deviceId"), r.q("registrationId"));
            return store.user(me, me);
        });
        // the user's registered devices (not an app call): deviceId -> registrationId
        on("GET", a + "/users/current/gcm", r -> r.me().gcm);
        on("POST", a + "/users/current/gcm/unregister", r -> r.me().gcm.remove(r.q("deviceId")) != null);
        on("GET", a + "/users/current/mychallenges", r -> {
            User me = r.me();
            return challenges(r, store.challenges(me, c -> store.member(c, me)));
        });

        // friends
        on("GET", a + "/users/current/friends/recommended", r -> {
            User me = r.me();
            List<User> list = usersWhere(me, u -> !me.follows.contains(u.id));
            list.sort(Comparator.comparing((User u) -> store.followers(u).size()).reversed());
            return users(r, list);
        });
        on("GET", a + "/users/current/friends", r -> {
            User me = r.me();
            List<String> fb = r.qs("fbUserIds");
            return users(r, usersWhere(me, u -> me.follows.contains(u.id) || fb.contains(u.facebookId)));
        });
        on("POST", a + "/users/current/friends/facebook/lookup", r -> {
            User me = r.me();
            List<String> fb = r.form().getOrDefault("fbUserIds", Collections.<String>emptyList());
            return users(r, usersWhere(me, u -> fb.contains(u.facebookId)));
        });
        on("POST", a + "/users/current/friends/lookup", r -> {
            User me = r.me();
            JsonArray results = new JsonArray();
            for (JsonElement contact : r.json().getAsJsonObject().getAsJsonArray("friends")) {
                Set<String> emails = new HashSet<>();
                JsonArray list = contact.getAsJsonObject().getAsJsonArray("emails");
                if (list != null) for (JsonElement e : list) emails.add(String.valueOf(str(e, "email")).toLowerCase(Locale.ROOT));
                // the signed-in user's own card matches too: the app leaves it out
                usersWhere(null, u -> u.email != null && emails.contains(u.email.toLowerCase(Locale.ROOT))).stream().findFirst()
                        .ifPresent(u -> results.add(store.obj("id", contact.getAsJsonObject().get("id"), "user", store.user(u, me))));
            }
            return store.obj("results", results);
        });
        on("POST", a + "/users/current/friends/invites", r -> {
            User me = r.me();
            JsonArray emails = r.json().getAsJsonObject().getAsJsonArray("emails");
            for (JsonElement e : emails) me.emailInvites.add(new String[]{str(e, "email"), str(e, "recipientName")});
            return emails.size() > 0;
        });

        // users
        on("GET", a + "/users", r -> users(r, new ArrayList<>(store.users.values())));
        on("POST", a + "/users/search", r -> users(r, usersWhere(r.viewer, u -> matches(u, r.q("criteria")))));
        on("GET", a + "/users/(\\d+)", r -> store.user(store.user(r.id(1)), r.viewer));
        on("POST", a + "/users/(\\d+)/follow", r -> {
            User target = store.user(r.id(1));
            store.follow(r.me(), target, true);
            return store.user(target, r.viewer);
        });
        on("DELETE", a + "/users/(\\d+)/follow", r -> {
            User target = store.user(r.id(1));
            store.follow(r.me(), target, false);
            return store.user(target, r.viewer);
        });
        on("GET", a + "/users/(\\d+)/followings", r -> users(r, store.followings(store.user(r.id(1)))));
        on("GET", a + "/users/(\\d+)/followers", r -> users(r, store.followers(store.user(r.id(1)))));
        on("GET", a + "/users/(\\d+)/challenges", r -> {
            User u = store.user(r.id(1));
            return challenges(r, store.challenges(r.viewer, c -> c.userId.equals(u.id)));
        });
        on("GET", a + "/users/(\\d+)/subscriptions", r -> {
            User u = store.user(r.id(1));
            return challenges(r, store.challenges(r.viewer, c -> c.subscribers.contains(u.id)));
        });
        on("GET", a + "/users/(\\d+)/joins", r -> {
            User u = store.user(r.id(1));
            List<Join> list = store.joins.values().stream().filter(j -> j.userId.equals(u.id)
                    && store.listed(store.challenges.get(j.challengeId), r.viewer)
                    && (u == r.viewer || !"REJECTED".equals(store.images.get(j.imageId).state))).collect(Collectors.toList());
            return page(r, newestFirst(list), j -> store.join(j, r.viewer));
        });

        // challenges
        on("GET", a + "/challenge/adjectives", r -> {
            boolean custom = Boolean.parseBoolean(r.q("includeCustom"));
            List<Store.Adjective> list = store.adjectives.values().stream().filter(x -> custom || x.id != 0L)
                    .sorted(Comparator.comparing((Store.Adjective x) -> x.displayOrder)).collect(Collectors.toList());
            return page(r, list, x -> store.adjective(x, null));
        });
        on("GET", a + "/challenges", r -> challenges(r, store.challenges(r.viewer, c -> c.isPublic)));
        on("POST", a + "/challenges", r -> {
            User me = r.me();
            byte[] file = r.filePart();
            List<Long> invites = r.qs("invites").stream().map(Long::valueOf).collect(Collectors.toList());
            Challenge c = store.createChallenge(me, r.q("adjectiveId") == null ? null : Long.valueOf(r.q("adjectiveId")),
                    r.q("customAdjective"), r.q("title"), r.q("description"), !"false".equals(r.q("isPublic")),
                    "true".equals(r.q("allowMultipleEntry")), invites);
            if (file != null) {
                Img img = store.image(file, r.q("caption"));
                c.imageId = img.id;
                store.join(me, c, img);
            }
            return store.challenge(c, me);
        });
        on("GET", a + "/challenges/joinables", r -> {
            User me = r.me();
            return challenges(r, store.challenges(me, c -> store.canJoin(c, me)
                    && matches(store.adjective(store.adjectives.get(c.adjectiveId), c.customAdjective).get("text").getAsString() + " " + c.title, r.q("criteria"))));
        });
        on("GET", a + "/challenges/tag", r -> challenges(r, store.challenges(r.viewer, c -> c.tags.contains(r.q("tag")))));
        on("GET", a + "/challenges/(\\d+)", r -> store.challenge(store.challenge(r.id(1), r.viewer), r.viewer));
        on("DELETE", a + "/challenges/(\\d+)", r -> {
            User me = r.me();
            Challenge c = store.challenge(r.id(1), me);
            if (!c.userId.equals(me.id)) throw new HttpError(403, "not_owner", "Only the creator can delete this challenge");
            c.deleted = true;
            return true;
        });
        on("POST", a + "/challenges/(\\d+)/subscribe", r -> {
            Challenge c = store.challenge(r.id(1), r.me());
            store.subscribe(r.me(), c, true);
            return store.challenge(c, r.me());
        });
        on("DELETE", a + "/challenges/(\\d+)/subscribe", r -> {
            Challenge c = store.challenge(r.id(1), r.me());
            store.subscribe(r.me(), c, false);
            return store.challenge(c, r.me());
        });
        on("GET", a + "/challenges/(\\d+)/members", r -> {
            Challenge c = store.challenge(r.id(1), r.viewer);
            return users(r, store.shownJoins(c).stream().map(j -> j.userId).distinct().map(store.users::get).collect(Collectors.toList()));
        });
        on("GET", a + "/challenges/(\\d+)/subscribers", r -> {
            Challenge c = store.challenge(r.id(1), r.viewer);
            return users(r, c.subscribers.stream().map(store.users::get).collect(Collectors.toList()));
        });

        // invites
        on("GET", a + "/challenges/(\\d+)/invites", r -> {
            User me = r.me();
            Challenge c = store.challenge(r.id(1), me);
            return users(r, store.invitable(me, c, u -> me.follows.contains(u.id) || u.follows.contains(me.id)));
        });
        on("GET", a + "/challenges/(\\d+)/invites/search", r -> {
            User me = r.me();
            Challenge c = store.challenge(r.id(1), me);
            return users(r, store.invitable(me, c, u -> matches(u, r.q("criteria"))));
        });
        on("POST", a + "/challenges/(\\d+)/invites", r -> {
            User me = r.me();
            Challenge c = store.challenge(r.id(1), me);
            List<Long> ids = new ArrayList<>();
            for (JsonElement e : r.json().getAsJsonArray()) ids.add(e.getAsLong());
            store.invite(me, c, ids);
            return true;
        });
        on("POST", a + "/challenges/(\\d+)/invites/(\\d+)", r -> {
            User me = r.me();
            Invite i = store.invites.get(r.id(2));
            if (i == null || !i.challengeId.equals(r.id(1)) || !i.toId.equals(me.id) || !"INVITED".equals(i.state)) {
                throw new HttpError(404, "invite_not_found", "This invitation is no longer open");
            }
            if (!"accepted".equals(r.q("state")) && !"ignored".equals(r.q("state"))) throw new HttpError(400, "state_invalid", "Unknown state");
            store.answerInvite(me, i, "accepted".equals(r.q("state")));
            return true;
        });

        // joins and votes
        on("GET", a + "/challenges/(\\d+)/joins/prepare", r -> {
            Challenge c = store.challenge(r.id(1), r.me());
            if (!store.canJoin(c, r.me())) throw new HttpError(409, "already_participating", "You are already participating in this challenge");
            return store.challenge(c, r.me());
        });
        on("POST", a + "/challenges/(\\d+)/joins", r -> {
            User me = r.me();
            Challenge c = store.challenge(r.id(1), me);
            byte[] file = r.filePart();
            if (file == null) throw new HttpError(400, "file_required", "No photo was sent");
            if (!store.canJoin(c, me)) throw new HttpError(409, "already_participating", "You are already participating in this challenge");
            Img img = store.image(file, r.q("caption"));
            // after a rejected photo in the challenge, the user's next photos there wait for moderation
            if (store.joinsOf(c).stream().anyMatch(j -> j.userId.equals(me.id) && "REJECTED".equals(store.images.get(j.imageId).state))) img.state = "PENDING";
            return store.join(store.join(me, c, img), me);
        });
        on("GET", a + "/challenges/(\\d+)/joins", r -> {
            Challenge c = store.challenge(r.id(1), r.viewer);
            List<Join> list = newestFirst(store.shownJoins(c));
            if ("true".equals(r.q("sortByLikes"))) list.sort(Comparator.comparing(store::likes).reversed());
            JsonObject o = page(r, list, j -> store.join(j, r.viewer));
            o.add("challenge", store.challenge(c, r.viewer));
            return o;
        });
        on("DELETE", a + "/challenges/(\\d+)/joins/(\\d+)", r -> {
            User me = r.me();
            Challenge c = store.challenge(r.id(1), me);
            Join j = store.join(r.id(2), c);
            if (!j.userId.equals(me.id) && !c.userId.equals(me.id)) throw new HttpError(403, "not_owner", "This photo is not yours");
            store.joins.remove(j.id);
            if (j.imageId.equals(c.imageId)) c.imageId = null;
            return store.challenge(c, me);
        });
        on("POST", a + "/challenges/(\\d+)/joins/(\\d+)/report", r -> {
            Challenge c = store.challenge(r.id(1), r.me());
            store.report(r.me(), store.join(r.id(2), c), r.q("reason"));
            return true;
        });
        on("POST", a + "/challenges/(\\d+)/vote/(\\d+)/(YES|NO|NEUTRAL)", r -> {
            Challenge c = store.challenge(r.id(1), r.me());
            Join j = store.join(r.id(2), c);
            Store.Vote v = store.vote(r.me(), j, r.m.group(3));
            return store.obj("id", v == null ? null : v.id, "challengeJoinVotes", store.likes(j), "challengeVotesCount", store.votesCount(c));
        });

        // image files, for every size name the app asks for
        on("GET", "/uploads/images/(\\d{3})/(\\d{3})/(\\d{3})/(thumb360|thumb500|thumb720x|thumb360x|square\\d+)\\.jpg", r -> {
            Img img = store.images.get(Long.valueOf(r.m.group(1) + r.m.group(2) + r.m.group(3)));
            if (img == null) throw new HttpError(404, "image_not_found", "No such image");
            return img.bytes;
        });

        // Instagram: sign-in page that redirects with a token, and the signed-in user's recent media
        String ig = INSTAGRAM_PATH;
        // Any request with a redirect_uri gets a fresh token and an immediate 302 back to it, with
        // no sign-in page and no check of client_id or of the redirect_uri, unlike Instagram,
        // which shows its sign-in and consent page and accepts only a registered client and
        // redirect URI.
        on("GET", ig + "/oauth/authorize/?", r -> {
            if (Store.isBlank(r.q("redirect_uri"))) throw new HttpError(400, "OAuthException", "Missing redirect_uri");
            String token = UUID.randomUUID().toString().replace("-", "");
            store.instaTokens.add(token);
            return new Redirect(r.q("redirect_uri") + "#access_token=" + token);
        });
        // Every valid token sees the same store.instaMedia list, unlike Instagram, where the token
        // belongs to one account and the endpoint returns that account's own media.
        on("GET", ig + "/v1/users/self/media/recent/?", r -> {
            if (!store.instaTokens.contains(r.q("access_token"))) {
                throw new HttpError(400, "OAuthAccessTokenException", "The access_token provided is invalid.");
            }
            int count = r.qi("count") == null ? 20 : r.qi("count");
            Long maxId = r.q("max_id") == null || r.q("max_id").isEmpty() ? null : Long.valueOf(r.q("max_id"));
            List<InstaMedia> older = store.instaMedia.stream().filter(m -> maxId == null || m.id < maxId).collect(Collectors.toList());
            JsonArray data = new JsonArray();
            for (InstaMedia m : older.subList(0, Math.min(count, older.size()))) {
                Img img = store.images.get(m.imageId);
                data.add(store.obj("id", String.valueOf(m.id), "type", "image", "created_time", String.valueOf(m.createdTime / 1000),
                        "images", store.obj("low_resolution", instaImage(img, "thumb360"), "thumbnail", instaImage(img, "square180"),
                                "standard_resolution", instaImage(img, "thumb720x"))));
            }
            JsonObject pagination = new JsonObject();
            if (older.size() > count) {
                String last = String.valueOf(older.get(count - 1).id);
                pagination = store.obj("next_max_id", last, "next_url", instagramUrl() + "/v1/users/self/media/recent?access_token="
                        + URLEncoder.encode(r.q("access_token"), "UTF-8") + "&count=" + count + "&max_id=" + last);
            }
            return store.obj("pagination", pagination, "meta", store.obj("code", 200), "data", data);
        });
    }

    private JsonObject instaImage(Img img, String size) {
        return store.obj("url", store.imageUrl(img.id, size), "width", img.width, "height", img.height);
    }
}
