/*
 * Part of the backend stand-in (see LocalServer): its in-memory state. Users, codes, agreements,
 * forum posts and replies, boards, votes, notifications, synced medications and uploads live here
 * for as long as the server runs; the published content (config, protocols, articles, FAQ,
 * medicines, features, forum categories, messages) is read from the JSON files in data/.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public final class Store {

    // ---- records ----

    public static final class User {
        public final int id;
        final String uid;
        final String apiKey = UUID.randomUUID().toString();
        /** The user as the app reads it, under the app's JSON names. */
        public final JsonObject data = new JsonObject();
        final Map<Integer, Integer> acceptedAgreements = new HashMap<>();
        final Set<Integer> votes = new LinkedHashSet<>();
        final List<JsonObject> notifications = new ArrayList<>();
        final Map<String, JsonObject> prescriptions = new LinkedHashMap<>();
        final Map<String, JsonObject> userMedications = new LinkedHashMap<>();
        final Map<String, JsonObject> boards = new LinkedHashMap<>();
        final Map<String, JsonObject> medicines = new LinkedHashMap<>();
        final List<JsonObject> deletions = new ArrayList<>();
        LocalServer.Upload profilePicture;

        User(int id, String uid) {
            this.id = id;
            this.uid = uid;
        }

        String string(String key) {
            JsonElement e = data.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public boolean flag(String key) {
            JsonElement e = data.get(key);
            return e != null && !e.isJsonNull() && e.getAsBoolean();
        }
    }

    static final class Post {
        final int id;
        final int userId;
        String title;
        String content;
        boolean anonymous;
        final boolean adminPost;
        String image;
        final String created;
        String updated;
        String deletedAt;
        boolean approved = true;
        boolean banned;
        final Set<Integer> likes = new LinkedHashSet<>();
        final Set<Integer> saves = new LinkedHashSet<>();
        final List<Reply> replies = new ArrayList<>();
        final List<JsonObject> reports = new ArrayList<>();

        Post(int id, int userId, String created, boolean adminPost) {
            this.id = id;
            this.userId = userId;
            this.created = created;
            this.updated = created;
            this.adminPost = adminPost;
        }
    }

    static final class Reply {
        final int id;
        final int userId;
        String message;
        String image;
        final String created;
        String updated;
        boolean banned;

        Reply(int id, int userId, String message, String created) {
            this.id = id;
            this.userId = userId;
            this.message = message;
            this.created = created;
            this.updated = created;
        }
    }

    // ---- state ----

    final Map<Integer, User> users = new LinkedHashMap<>();
    /** Authors of the published forum posts, who never sign in. */
    final Map<Integer, JsonObject> communityMembers = new HashMap<>();
    final Map<String, JsonObject> clinics = new LinkedHashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final Map<String, LocalServer.Upload> uploads = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    private int nextUserId = 1;
    private int nextId = 5000;

    Store() {
        for (JsonElement m : content("community_members.json")) {
            communityMembers.put(m.getAsJsonObject().get("id").getAsInt(), m.getAsJsonObject());
        }
        for (JsonElement p : content("forum_posts.json")) {
            JsonObject o = p.getAsJsonObject();
            Post post = new Post(o.get("id").getAsInt(), o.get("user_id").getAsInt(), o.get("created").getAsString(),
                    o.get("is_admin_post").getAsBoolean());
            post.title = o.get("title").getAsString();
            post.content = o.get("content").getAsString();
            post.anonymous = o.get("anonymous").getAsBoolean();
            if (o.has("image")) post.image = o.get("image").getAsString();
            for (JsonElement r : o.getAsJsonArray("replies")) {
                JsonObject ro = r.getAsJsonObject();
                post.replies.add(new Reply(ro.get("id").getAsInt(), ro.get("user_id").getAsInt(), ro.get("message").getAsString(),
                        ro.get("created").getAsString()));
            }
            for (JsonElement like : o.getAsJsonArray("liked_by")) post.likes.add(like.getAsInt());
            posts.put(post.id, post);
        }
    }

    /** Serves the published posts' pictures (data files named by the posts) from [baseUrl]uploads/. */
    void servePostImages(String baseUrl) {
        for (Post post : posts.values()) {
            if (post.image == null || post.image.startsWith("http")) continue;
            try (InputStream in = Store.class.getResourceAsStream("/backend/" + post.image)) {
                uploads.put(post.image, new LocalServer.Upload(post.image, "image/png", in.readAllBytes()));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            post.image = baseUrl + "uploads/" + post.image;
        }
    }

    // ---- content ----

    private final Map<String, JsonArray> contentCache = new HashMap<>();

    /** Counts the releases of the content files; the bundled content is the first. */
    int contentRevision = 1;

    /** For tests: new content was published, so the next sync's revision check sees a change. */
    public synchronized void publishContent() {
        contentRevision++;
    }

    /** For tests: the account was removed on the server; its apikey no longer signs in. */
    public synchronized void removeUser(int id) {
        users.remove(id);
    }

    /** For tests: the store reports this status (IN_GRACE_PERIOD, ON_HOLD, RECOVERED…) for the user's purchases. */
    public synchronized void setPurchaseStatus(int id, String status) {
        purchaseStatus.put(id, status);
        for (JsonElement p : users.get(id).data.getAsJsonArray("purchases")) p.getAsJsonObject().addProperty("status", status);
    }

    /** For tests: a moderator bans the user (banned_from_forum, banned_from_forum_post_create or banned_from_forum_comment_create). */
    public synchronized void ban(int id, String flag) {
        users.get(id).data.addProperty(flag, true);
    }

    /** For tests: a moderator bans a post, or with a [replyId] one of its replies. */
    public synchronized void banPost(int postId, Integer replyId) {
        Post post = posts.get(postId);
        if (replyId == null) post.banned = true;
        else for (Reply reply : post.replies) if (reply.id == replyId) reply.banned = true;
    }

    /** For tests: the reports that moderators see for a post (its replies' included). */
    public synchronized List<JsonObject> reportsOf(int postId) {
        return new ArrayList<>(posts.get(postId).reports);
    }

    final Map<Integer, String> purchaseStatus = new HashMap<>();

    /** A data file's array, read once; callers get a copy they may change. */
    JsonArray content(String file) {
        JsonArray cached = contentCache.computeIfAbsent(file, f -> {
            try (InputStream in = Store.class.getResourceAsStream("/backend/" + f)) {
                if (in == null) throw new IllegalStateException("No data file " + f);
                return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        return cached.deepCopy();
    }

    // ---- helpers ----

    static String now() {
        return format(new Date());
    }

    static String format(Date date) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    static Date parse(String date) {
        if (date == null || date.isEmpty()) return new Date(0);
        for (String pattern : new String[]{"yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ENGLISH);
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                return f.parse(date.replace("Z", "+0000"));
            } catch (java.text.ParseException ignored) {
            }
        }
        return new Date(0);
    }

    /** Whether a record changed after the client's modified_since (an empty one asks for everything). */
    static boolean modifiedSince(JsonObject record, String since) {
        if (since == null || since.isEmpty()) return true;
        JsonElement updated = record.has("updated") ? record.get("updated") : record.get("created");
        return updated == null || updated.isJsonNull() || !parse(updated.getAsString()).before(parse(since));
    }

    int nextId() {
        return nextId++;
    }

    // ---- users ----

    /** The signed-in person an id token from the sign-in stand-in names: uid, phone, email, name, provider. */
    static JsonObject readIdToken(String idToken) throws LocalServer.ApiError {
        try {
            String payload = idToken.substring(idToken.indexOf('.') + 1);
            JsonObject o = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(payload), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!o.has("uid")) throw new IllegalArgumentException("no uid");
            return o;
        } catch (RuntimeException e) {
            throw new LocalServer.ApiError(400, "Invalid id token");
        }
    }

    User userByApiKey(String apiKey) {
        if (apiKey == null) return null;
        for (User u : users.values()) if (u.apiKey.equals(apiKey)) return u;
        return null;
    }

    User userByUid(String uid) {
        for (User u : users.values()) if (u.uid.equals(uid)) return u;
        return null;
    }

    User userByFollowCode(String code) {
        for (User u : users.values()) if (code != null && code.equalsIgnoreCase(u.string("follow_code"))) return u;
        return null;
    }

    User newUser(String uid) {
        User u = new User(nextUserId++, uid);
        String code;
        do {
            code = UUID.randomUUID().toString().replace("-", "").substring(0, 6).toUpperCase(Locale.ROOT);
        } while (userByFollowCode(code) != null);
        u.data.addProperty("id", u.id);
        u.data.addProperty("follow_code", code);
        u.data.addProperty("user_type", "PATIENT");
        u.data.addProperty("subscription_type", "NOSUB");
        u.data.addProperty("active", true);
        u.data.addProperty("enabled", true);
        u.data.addProperty("enable_follow_code", true);
        u.data.addProperty("created", now());
        u.data.addProperty("updated", now());
        u.data.add("purchases", new JsonArray());
        users.put(u.id, u);
        return u;
    }

    /** The user as the app reads it; the owner also gets the apikey. */
    JsonObject userJson(User u, boolean owner) {
        JsonObject o = u.data.deepCopy();
        if (owner) o.addProperty("api_token", u.apiKey);
        // A code that is switched off isn't handed out.
        if (!u.flag("enable_follow_code")) o.addProperty("follow_code", "");
        if (u.data.has("parent_id")) {
            User parent = users.get(u.data.get("parent_id").getAsInt());
            if (parent != null) o.add("parent", userJson(parent, false));
        }
        o.remove("parent_id");
        return o;
    }

    /** Public view of an author, for forum posts. */
    JsonObject member(int userId) {
        User u = users.get(userId);
        if (u != null) {
            JsonObject o = new JsonObject();
            o.addProperty("name", u.string("name"));
            o.addProperty("image", u.string("image_name"));
            return o;
        }
        return communityMembers.getOrDefault(userId, new JsonObject());
    }

    public void addClinic(String code, String name) {
        JsonObject clinic = new JsonObject();
        clinic.addProperty("id", clinics.size() + 1);
        clinic.addProperty("clinic_code", code);
        clinic.addProperty("name", name);
        clinic.addProperty("created", now());
        clinic.addProperty("updated", now());
        clinics.put(code.toUpperCase(Locale.ROOT), clinic);
    }

    JsonObject clinic(String code) {
        return code == null ? null : clinics.get(code.toUpperCase(Locale.ROOT));
    }

    void joinClinic(User u, JsonObject clinic) {
        u.data.addProperty("clinic_code", clinic.get("clinic_code").getAsString());
        u.data.addProperty("clinic_name", clinic.get("name").getAsString());
        JsonObject current = new JsonObject();
        current.add("id", clinic.get("id"));
        current.add("clinic_code", clinic.get("clinic_code"));
        current.add("created", clinic.get("created"));
        current.add("updated", clinic.get("updated"));
        u.data.add("current_clinic", current);
        u.data.addProperty("subscription_type", "CLINIC");
    }

    /** Records a store purchase that the app reports (Play's purchase JSON); the user is then a paying one. */
    void addPurchase(User u, JsonObject purchaseData) {
        u.data.addProperty("subscription_type", "PAID");
        JsonObject p = new JsonObject();
        p.addProperty("id", nextId());
        p.add("transaction_id", purchaseData.get("orderId"));
        p.addProperty("status", purchaseStatus.getOrDefault(u.id, "PURCHASED"));
        p.add("product", purchaseData.get("productId"));
        JsonObject data = new JsonObject();
        data.add("packageName", purchaseData.get("packageName"));
        data.add("order_id", purchaseData.get("orderId"));
        data.add("productId", purchaseData.get("productId"));
        data.add("purchaseToken", purchaseData.get("purchaseToken"));
        data.add("purchaseState", purchaseData.get("purchaseState"));
        data.addProperty("acknowledged", purchaseData.has("acknowledged") && purchaseData.get("acknowledged").getAsBoolean());
        data.add("autoRenewing", purchaseData.get("autoRenewing"));
        p.add("data", data);
        p.addProperty("created", now());
        p.addProperty("updated", now());
        p.addProperty("start_date", now());
        p.addProperty("is_trial_period", false);
        u.data.getAsJsonArray("purchases").add(p);
    }

    /** For tests: the clinic sends the user one of the messages in messages.json, announced by a MESSAGE notification. */
    public synchronized void sendMessage(int userId, String messageId) {
        User receiver = users.get(userId);
        JsonObject message = null;
        for (JsonElement m : content("messages.json")) if (m.getAsJsonObject().get("id").getAsString().equals(messageId)) message = m.getAsJsonObject();
        JsonObject args = new JsonObject();
        args.addProperty("message", messageId);
        args.addProperty("receiver", receiver.id);
        JsonObject title = new JsonObject();
        JsonObject body = new JsonObject();
        for (String locale : new String[] {"en_US", "sv_SE", "zh_CN"}) {
            title.add(locale, message.get("subject"));
            body.add(locale, message.get("message"));
        }
        announce(receiver, "MESSAGE", args, title, body);
    }

    /** A notification for a post's author when someone else likes or answers it. */
    void notify(Post post, User actor, String type) {
        User owner = users.get(post.userId);
        if (owner == null || owner.id == actor.id) return;
        JsonObject args = new JsonObject();
        args.addProperty("post", post.id);
        args.addProperty("post_title", post.title);
        args.addProperty("actor", actor.id);
        args.addProperty("actor_name", actor.string("name"));
        args.addProperty("receiver", owner.id);
        args.addProperty("receiver_name", owner.string("name"));
        JsonObject title = new JsonObject();
        JsonObject body = new JsonObject();
        boolean like = type.equals("POST_LIKE");
        title.addProperty("en_US", like ? "New like" : "New comment");
        title.addProperty("sv_SE", like ? "Ny gilla-markering" : "Ny kommentar");
        title.addProperty("zh_CN", like ? "新的赞" : "新的评论");
        String who = actor.string("name") == null ? "Someone" : actor.string("name");
        body.addProperty("en_US", who + (like ? " liked " : " commented on ") + post.title);
        body.addProperty("sv_SE", who + (like ? " gillade " : " kommenterade ") + post.title);
        body.addProperty("zh_CN", who + (like ? " 赞了 " : " 评论了 ") + post.title);
        JsonObject n = announce(owner, type, args, title, body);
        n.addProperty("actor_name", actor.string("name"));
        n.addProperty("actor_profile_image", actor.string("image_name"));
    }

    /** Adds an unseen notification of the given type to the receiver's list, titled and worded in each language. */
    private JsonObject announce(User receiver, String type, JsonObject args, JsonObject title, JsonObject body) {
        JsonObject n = new JsonObject();
        n.addProperty("id", nextId());
        n.addProperty("notification_type", type);
        n.addProperty("created", now());
        n.addProperty("updated", now());
        n.add("arguments", args);
        JsonObject messages = new JsonObject();
        messages.add("title", title);
        messages.add("body", body);
        n.add("messages", messages);
        n.addProperty("seen", false);
        receiver.notifications.add(n);
        return n;
    }

    static final Gson GSON = new Gson();
}
