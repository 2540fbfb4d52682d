/*
 * Part of the backend stand-in (see LocalServer): the endpoints of the app's IvfApiService, each
 * doing its work on the Store. Paths are relative to /api/.
 */
package backend;

import backend.LocalServer.ApiError;
import backend.LocalServer.Request;
import backend.LocalServer.Upload;
import backend.Store.Post;
import backend.Store.Reply;
import backend.Store.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Holds no state of its own: register binds every endpoint to a handler, and the private helpers
 * below build their JSON from the server's Store and change it.
 */
final class Api {

    private Api() {
    }

    /** User fields the app sends under their own names; every other camelCase key is stored snake_cased. */
    private static final Set<String> PLAIN_USER_FIELDS = Set.of("name", "dob", "fcmId", "stage", "journey_point", "subscription_type",
            "country", "region", "city", "journeyId");

    /**
     * Handlers passed false as the third argument never read r.user. The two of them that want an
     * optional caller (GET medicines and users/verify-by-code) look the caller up themselves from
     * the apikey header.
     */
    static void register(LocalServer server) {
        // Every handler closes over this one Store, so all endpoints share the same users, posts,
        // uploads and content.
        Store store = server.store;

        // ---- app and content ----
        server.route("POST", "update", false, r -> {
            // Echoes the identifier and version query values and reports update_available as false
            // whatever they are.
            JsonObject o = new JsonObject();
            o.addProperty("identifier", r.query.get("identifier"));
            o.addProperty("version", r.query.get("version"));
            o.addProperty("update_available", false);
            return o;
        });
        // Reports store.contentRevision under commit_count and takes no parameters.
        server.route("GET", "sync/commit-count", false, r -> {
            JsonObject o = new JsonObject();
            o.addProperty("commit_count", store.contentRevision);
            return o;
        });
        // config and medicine-units return their whole content file, with no modified_since
        // filter.
        server.route("GET", "config", false, r -> store.content("config.json"));
        // The content lists below go through changed, which keeps only the items that
        // Store.modifiedSince accepts for the modified_since query value.
        server.route("GET", "protocols2", false, r -> changed(store.content("protocol.json"), r.query.get("modified_since")));
        server.route("GET", "articles", false, r -> changed(store.content("articles.json"), r.query.get("modified_since")));
        server.route("GET", "faq", false, r -> changed(store.content("faq.json"), r.query.get("modified_since")));
        server.route("GET", "medicine-types", false, r -> changed(store.content("medicine_types.json"), r.query.get("modified_since")));
        server.route("GET", "medicine-units", false, r -> store.content("medicine_units.json"));
        // Reachable without a user. The shared list is filtered by modified_since, while a caller
        // recognised by apikey also gets all of their own medicines, unfiltered.
        server.route("GET", "medicines", false, r -> {
            JsonArray all = changed(store.content("medicines.json"), r.query.get("modified_since"));
            User u = store.userByApiKey(r.header("apikey"));
            // The user's medicines are appended to the fresh array that changed built, not to the
            // array returned by store.content.
            if (u != null) u.medicines.values().forEach(all::add);
            return all;
        });
        // A JSON body creates a new user medicine. Any other body is read as form fields that
        // change the unit of an existing one.
        server.route("POST", "medicines", true, r -> r.json != null ? createMedicine(store, r) : updateMedicineUnit(store, r));
        server.route("GET", "upcoming-features", true, r -> {
            JsonArray features = changed(store.content("upcoming_features.json"), r.query.get("modified_since"));
            // Each feature gets a voted flag, which is true when the feature's id is in the
            // caller's votes.
            for (JsonElement f : features) {
                f.getAsJsonObject().addProperty("voted", r.user.votes.contains(f.getAsJsonObject().get("id").getAsInt()));
            }
            return features;
        });
        server.route("GET", "upcoming-features/{id}/vote", true, r -> {
            // The id must be one of the features in upcoming_features.json, or the request fails
            // with 404 before anything is recorded.
            int id = Integer.parseInt(r.path(0));
            boolean known = false;
            for (JsonElement f : store.content("upcoming_features.json")) known |= f.getAsJsonObject().get("id").getAsInt() == id;
            if (!known) throw new ApiError(404, "No such feature");
            r.user.votes.add(id);
            JsonObject o = new JsonObject();
            o.addProperty("success", true);
            o.addProperty("message", "Your vote was counted");
            return o;
        });
        server.route("POST", "feedback", true, r -> {
            JsonObject f = new JsonObject();
            f.addProperty("user", r.user.id);
            // Only the message field is required. A missing stage or currentProgress is stored as
            // null.
            f.addProperty("message", r.requireField("feedback[message]"));
            f.addProperty("stage", r.field("feedback[stage]"));
            f.addProperty("currentProgress", r.field("feedback[currentProgress]"));
            // Each uploaded file is stored, but the file property is overwritten on each pass, so
            // with several files the feedback keeps the last one's URL.
            for (Upload file : r.files.values()) f.addProperty("file", storeUpload(store, r, "feedback", file));
            store.feedback.add(f);
            return success();
        });
        // Serves files kept by storeUpload under the name it generated; the handler returns the
        // Upload itself rather than JSON.
        server.route("GET", "uploads/{name}", false, r -> {
            Upload u = store.uploads.get(r.path(0));
            if (u == null) throw new ApiError(404, "No such file");
            return u;
        });

        // ---- sign-in and the user ----
        server.route("POST", "firebase", false, r -> signIn(store, r));
        // userJson is called with true for the caller's own record and with false for a followed
        // parent's record in users/follow.
        server.route("GET", "users", true, r -> store.userJson(r.user, true));
        server.route("PATCH", "users", true, r -> {
            // A JSON body supplies the fields inside its user object. A form body supplies them as
            // user[key] fields, and any other form field is ignored.
            if (r.json != null) {
                patchUser(store, r.user, r.jsonObject("user"));
            } else {
                JsonObject fields = new JsonObject();
                for (Map.Entry<String, String> f : r.form.entrySet()) {
                    if (!f.getKey().startsWith("user[")) continue;
                    // Strips the five characters of "user[" and the closing bracket, so
                    // "user[fcmId]" becomes "fcmId".
                    String key = f.getKey().substring(5, f.getKey().length() - 1);
                    // purchaseData arrives as a JSON string and is parsed, so that patchUser can
                    // see an object. Every other form value is kept as a string.
                    fields.add(key, key.equals("purchaseData") ? JsonParser.parseString(f.getValue()) : new com.google.gson.JsonPrimitive(f.getValue()));
                }
                patchUser(store, r.user, fields);
            }
            // Stamped after every patch, even one that changed no field.
            r.user.data.addProperty("updated", Store.now());
            return store.userJson(r.user, true);
        });
        // With a known apikey, the code must be a clinic code and the caller joins that clinic.
        // Without one, the route only reports which kind of code it is.
        server.route("GET", "users/verify-by-code", false, r -> {
            String code = r.query.get("code");
            User caller = store.userByApiKey(r.header("apikey"));
            JsonObject clinic = store.clinic(code);
            User parent = store.userByFollowCode(code);
            if (caller != null) {
                if (clinic == null) throw new ApiError(404, "This code isn't valid");
                store.joinClinic(caller, clinic);
                return store.userJson(caller, true);
            }
            JsonObject o = new JsonObject();
            // When a code is both a clinic code and someone's follow code, the clinic wins.
            if (clinic != null) {
                o.addProperty("code_type", "CLINIC");
                o.add("clinic_name", clinic.get("name"));
            } else if (parent != null && parent.flag("enable_follow_code")) {
                o.addProperty("code_type", "FOLLOW");
                o.addProperty("name", parent.string("name"));
                o.addProperty("stage", parent.string("stage"));
            } else {
                throw new ApiError(404, "This code isn't valid");
            }
            o.addProperty("status", true);
            return o;
        });
        // Stores nothing: it only checks the code and returns the parent's record.
        server.route("POST", "users/follow", false, r -> {
            User parent = store.userByFollowCode(r.requireField("follow_code"));
            if (parent == null || !parent.flag("enable_follow_code")) throw new ApiError(404, "This code isn't valid");
            return store.userJson(parent, false);
        });
        server.route("GET", "users/check-agreement", true, r -> {
            JsonArray due = new JsonArray();
            // A page is due when the user never accepted it, or accepted a lower version. For
            // example, accepted 2 with current_version 3 is due, while 3 against 3 is not.
            for (JsonElement a : store.content("agreements.json")) {
                JsonObject page = a.getAsJsonObject();
                Integer accepted = r.user.acceptedAgreements.get(page.get("page_id").getAsInt());
                if (accepted == null || accepted < page.get("current_version").getAsInt()) due.add(page);
            }
            JsonObject o = new JsonObject();
            o.add("agreements_to_be_accepted", due);
            return o;
        });
        server.route("POST", "users/post-agreement", true, r -> {
            // Both fields must be present and numeric.
            int page = Integer.parseInt(r.requireField("page"));
            int version = Integer.parseInt(r.requireField("page_version"));
            // Overwrites any earlier acceptance of the page, even with a lower version.
            r.user.acceptedAgreements.put(page, version);
            JsonObject o = new JsonObject();
            o.addProperty("page", page);
            o.addProperty("version", version);
            return o;
        });
        server.route("POST", "users/profile-picture", true, r -> {
            // Only the file under this exact field name is used; any other uploaded file is
            // ignored.
            Upload image = r.files.get("profile_picture[imageFile]");
            if (image == null) throw new ApiError(422, "Missing profile_picture[imageFile]");
            // image_name holds the full URL that storeUpload returns, not a bare file name.
            r.user.data.addProperty("image_name", storeUpload(store, r, "profile", image));
            return store.userJson(r.user, true);
        });
        server.route("POST", "users/report", true, r -> {
            JsonObject report = new JsonObject();
            report.addProperty("user", r.user.id);
            report.addProperty("message", r.requireField("report[message]"));
            // As in feedback, only the last uploaded file's URL stays on the report.
            for (Upload file : r.files.values()) report.addProperty("file", storeUpload(store, r, "report", file));
            store.reports.add(report);
            return success();
        });

        // ---- notifications and messages ----
        server.route("GET", "notifications", true, r -> {
            JsonArray out = new JsonArray();
            // Returns only the notifications that Store.modifiedSince accepts for the
            // modified_since query value.
            for (JsonObject n : r.user.notifications) if (Store.modifiedSince(n, r.query.get("modified_since"))) out.add(n);
            return out;
        });
        server.route("GET", "messages/download-attachment/{id}", true, r -> {
            // Scans every attachment of every message in messages.json, comparing ids as strings.
            // It serves the attachment's text as a UTF-8 text/plain file under its file_name.
            for (JsonElement m : store.content("messages.json")) {
                for (JsonElement a : m.getAsJsonObject().getAsJsonArray("attachments")) {
                    JsonObject att = a.getAsJsonObject();
                    if (att.get("id").getAsString().equals(r.path(0))) {
                        return new Upload(att.get("file_name").getAsString(), "text/plain",
                                att.get("text").getAsString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                    }
                }
            }
            throw new ApiError(404, "No such attachment");
        });
        // Message ids are compared as strings against the path segment.
        server.route("GET", "messages/{id}", true, r -> {
            for (JsonElement m : store.content("messages.json")) {
                JsonObject message = m.getAsJsonObject();
                if (!message.get("id").getAsString().equals(r.path(0))) continue;
                // Attachment text is removed from the reply, so the text is reached only through
                // download-attachment.
                for (JsonElement a : message.getAsJsonArray("attachments")) a.getAsJsonObject().remove("text");
                return message;
            }
            throw new ApiError(404, "No such message");
        });

        // ---- forum ----
        server.route("GET", "forum/categories", true, r -> {
            // The keyword is matched as a lowercase substring of the title. An absent keyword is
            // "", which every title contains, so all categories pass.
            String keyword = r.query.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
            JsonArray out = new JsonArray();
            for (JsonElement c : changed(store.content("forum_categories.json"), r.query.get("modified_since"))) {
                if (c.getAsJsonObject().get("title").getAsString().toLowerCase(Locale.ROOT).contains(keyword)) out.add(c);
            }
            return out;
        });
        server.route("GET", "forum/posts", true, r -> listPosts(store, r));
        server.route("POST", "forum/posts", true, r -> {
            // The general forum ban or the ban on creating posts rejects the request with 403
            // before anything is created.
            checkNotBanned(r.user, "banned_from_forum_post_create");
            Post post = new Post(store.nextId(), r.user.id, Store.now(), false);
            post.title = r.requireField("post[title]");
            post.content = r.requireField("post[content]");
            // Boolean.parseBoolean gives true only for "true" in any case, so a missing field
            // gives false.
            post.anonymous = Boolean.parseBoolean(r.field("post[anonymous]"));
            // With several uploads, the post keeps the last image's URL.
            for (Upload image : r.files.values()) post.image = storeUpload(store, r, "forum", image);
            store.posts.put(post.id, post);
            return postJson(store, post, r.user);
        });
        server.route("POST", "forum/posts/reply/{id}/remove-attachment", true, r -> {
            // Finds the live post that holds the reply. ownReply then checks that the caller wrote
            // it, or answers 403.
            Post post = postOfReply(store, r.path(0));
            Reply reply = ownReply(post, r);
            reply.image = null;
            reply.updated = Store.now();
            return postJson(store, post, r.user);
        });
        server.route("POST", "forum/posts/reply/{id}", true, r -> {
            Post post = postOfReply(store, r.path(0));
            Reply reply = ownReply(post, r);
            reply.message = r.requireField("post_reply[message]");
            for (Upload image : r.files.values()) reply.image = storeUpload(store, r, "forum", image);
            reply.updated = Store.now();
            return postJson(store, post, r.user);
        });
        // Replies are removed from the list outright, while posts are only marked deleted.
        server.route("DELETE", "forum/posts/reply/{id}", true, r -> {
            Post post = postOfReply(store, r.path(0));
            post.replies.remove(ownReply(post, r));
            return postJson(store, post, r.user);
        });
        // The path takes either the numeric id or the "post-<id>" slug that postJson hands out.
        server.route("GET", "forum/posts/{id}", true, r -> postJson(store, post(store, r.path(0)), r.user));
        server.route("POST", "forum/posts/{id}", true, r -> {
            // Editing checks authorship but not the forum ban flags.
            Post post = ownPost(store, r);
            post.title = r.requireField("post[title]");
            post.content = r.requireField("post[content]");
            post.anonymous = Boolean.parseBoolean(r.field("post[anonymous]"));
            for (Upload image : r.files.values()) post.image = storeUpload(store, r, "forum", image);
            post.updated = Store.now();
            return postJson(store, post, r.user);
        });
        server.route("DELETE", "forum/posts/{id}", true, r -> {
            // A soft delete: post() answers 404 for the post from now on, and listPosts and
            // postOfReply skip it. This response still returns it with deletedAt set.
            Post post = ownPost(store, r);
            post.deletedAt = Store.now();
            post.updated = post.deletedAt;
            return postJson(store, post, r.user);
        });
        server.route("POST", "forum/posts/{id}/remove-attachment", true, r -> {
            Post post = ownPost(store, r);
            post.image = null;
            post.updated = Store.now();
            return postJson(store, post, r.user);
        });
        server.route("POST", "forum/posts/{id}/reply", true, r -> {
            // Uses the ban flag for comments rather than the one for posts.
            checkNotBanned(r.user, "banned_from_forum_comment_create");
            Post post = post(store, r.path(0));
            Reply reply = new Reply(store.nextId(), r.user.id, r.requireField("post_reply[message]"), Store.now());
            for (Upload image : r.files.values()) reply.image = storeUpload(store, r, "forum", image);
            post.replies.add(reply);
            // store.notify is called on every new reply with the POST_COMMENT type.
            store.notify(post, r.user, "POST_COMMENT");
            return postJson(store, post, r.user);
        });
        server.route("POST", "forum/posts/{id}/like", true, r -> {
            Post post = post(store, r.path(0));
            // A toggle. remove returns true when the caller had already liked the post, which
            // undoes the like. Otherwise the like is added, and only then is POST_LIKE sent.
            if (!post.likes.remove(r.user.id)) {
                post.likes.add(r.user.id);
                store.notify(post, r.user, "POST_LIKE");
            }
            return postJson(store, post, r.user);
        });
        server.route("POST", "forum/posts/{id}/save", true, r -> {
            Post post = post(store, r.path(0));
            // Same toggle as likes, but without a notification.
            if (!post.saves.remove(r.user.id)) post.saves.add(r.user.id);
            return postJson(store, post, r.user);
        });
        server.route("POST", "forum/posts/{id}/report", true, r -> {
            // The report is appended to the post and does not change how the post is shown here.
            Post post = post(store, r.path(0));
            JsonObject report = new JsonObject();
            report.addProperty("user", r.user.id);
            // Both report fields are optional and are stored as null when missing.
            report.addProperty("message", r.field("post_report[message]"));
            report.addProperty("reply", r.field("post_report[reply]"));
            post.reports.add(report);
            return postJson(store, post, r.user);
        });

        // ---- personal boards ----
        server.route("POST", "boards", true, r -> {
            // Builds a fresh board from the sent camelCase fields under snake_case names. A sent
            // field that is absent is stored as JSON null, because Gson's JsonObject.add turns a
            // null value into JsonNull.
            JsonObject sent = r.jsonObject("board");
            if (!sent.has("id")) throw new ApiError(422, "Missing board id");
            JsonObject board = new JsonObject();
            board.add("id", sent.get("id"));
            board.add("board_type", sent.get("boardType"));
            board.add("color", sent.get("color"));
            // deleted is true only when sent as true.
            board.addProperty("deleted", sent.has("deleted") && sent.get("deleted").getAsBoolean());
            board.add("free_text", sent.get("freeText"));
            board.add("font_size", sent.get("fontSize"));
            board.add("text_alignment", sent.get("textAlignment"));
            // cycles defaults to an empty array.
            board.add("cycles", sent.has("cycles") ? sent.get("cycles") : new JsonArray());
            JsonObject old = r.user.boards.get(sent.get("id").getAsString());
            // created is kept from the stored board with the same id, if there is one. Otherwise
            // the sent value is used, and failing that the current time.
            board.add("created", old != null ? old.get("created") : sent.has("created") ? sent.get("created") : new com.google.gson.JsonPrimitive(Store.now()));
            board.addProperty("updated", Store.now());
            // Replaces the whole board stored under this id.
            r.user.boards.put(board.get("id").getAsString(), board);
            return board;
        });
        server.route("GET", "boards", true, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject b : r.user.boards.values()) if (Store.modifiedSince(b, r.query.get("modified_since"))) out.add(b);
            return out;
        });
        server.route("DELETE", "boards/{id}", true, r -> {
            // A missing board gives 404 without recording a deletion.
            JsonObject board = r.user.boards.remove(r.path(0));
            if (board == null) throw new ApiError(404, "No such board");
            // Recorded under kind "boards" so that sync/deleted-data can report the removal to
            // other devices.
            deleted(r.user, "boards", r.path(0));
            JsonObject o = new JsonObject();
            o.addProperty("isSuccess", true);
            // isEmpty tells the client whether the user has any boards left after this one is
            // removed.
            o.addProperty("isEmpty", r.user.boards.isEmpty());
            return o;
        });

        // ---- medication sync ----
        syncRoutes(server, "prescriptions", u -> u.prescriptions, "prescriptions");
        // The deletion kind is "medications" rather than the path, to match a key in
        // sync/deleted-data.
        syncRoutes(server, "user-medications", u -> u.userMedications, "medications");
        server.route("GET", "sync/deleted-data", true, r -> {
            JsonObject o = new JsonObject();
            // All four kinds are always present, as empty arrays when nothing was deleted.
            for (String kind : new String[]{"medications", "prescriptions", "articles", "boards"}) o.add(kind, new JsonArray());
            for (JsonObject d : r.user.deletions) {
                // Each deletion that Store.modifiedSince accepts for deleted_since adds its id to
                // the array named by its kind.
                if (Store.modifiedSince(d, r.query.get("deleted_since"))) o.getAsJsonArray(d.get("kind").getAsString()).add(d.get("id"));
            }
            return o;
        });
    }

    // ---- sign-in ----

    /** POST firebase: a registration carries a name; without one it is a sign-in of a known user. */
    private static JsonObject signIn(Store store, Request r) throws ApiError {
        // The token gives the person's uid, phone, email and provider.
        JsonObject person = Store.readIdToken(r.requireField("id_token"));
        User user = store.userByUid(person.get("uid").getAsString());
        // An unknown uid is only accepted as a registration, and a registration is recognised by
        // the presence of a name field.
        if (user == null && r.field("name") == null) throw new ApiError(404, "No account is registered for this sign-in");
        if (user == null) {
            String clinicCode = r.field("clinic_code");
            String followCode = r.field("follow_code");
            JsonObject clinic = store.clinic(clinicCode);
            User parent = store.userByFollowCode(followCode);
            // Absent or empty codes are skipped. A non-empty code that does not resolve fails with
            // 400 before store.newUser runs, so a rejected registration creates no user.
            if (clinicCode != null && !clinicCode.isEmpty() && clinic == null) throw new ApiError(400, "This clinic code isn't valid");
            if (followCode != null && !followCode.isEmpty() && (parent == null || !parent.flag("enable_follow_code"))) {
                throw new ApiError(400, "This follow code isn't valid");
            }
            // Registration path only. A known user skips straight to the device update below.
            user = store.newUser(person.get("uid").getAsString());
            user.data.addProperty("name", r.field("name"));
            user.data.addProperty("dob", dateOfBirth(r.field("dob")));
            user.data.add("phone", person.get("phone"));
            user.data.add("email", person.get("email"));
            user.data.add("registration_method", person.get("provider"));
            // subscription_type is set only when sent.
            if (r.field("subscription_type") != null) user.data.addProperty("subscription_type", r.field("subscription_type"));
            if (clinic != null) store.joinClinic(user, clinic);
            if (parent != null) {
                user.data.addProperty("user_type", "FOLLOWER");
                user.data.addProperty("parent_id", parent.id);
                // A follower starts at the parent's stage.
                user.data.add("stage", parent.data.get("stage"));
            }
            // extraData is a JSON string. Its purchaseData is recorded only when it unwraps to an
            // object.
            String extra = r.field("extraData");
            if (extra != null && !extra.isEmpty()) {
                // plain removes Android's org.json wrappers before purchaseData is looked up.
                JsonObject purchase = plain(JsonParser.parseString(extra)).getAsJsonObject();
                if (purchase.has("purchaseData") && purchase.get("purchaseData").isJsonObject()) {
                    store.addPurchase(user, purchase.getAsJsonObject("purchaseData"));
                }
            }
        }
        // Runs on every sign-in, new or known, so device always holds the latest value sent.
        user.data.addProperty("device", r.field("device"));
        return store.userJson(user, true);
    }

    /**
     * Applies the fields in the order they arrive. A bad clinic or follow code throws partway, and
     * the fields applied before it stay changed.
     */
    private static void patchUser(Store store, User user, JsonObject fields) throws ApiError {
        // Each value is unwrapped with plain first, so org.json wrappers never reach the stored
        // data.
        for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
            String key = f.getKey();
            JsonElement value = plain(f.getValue());
            switch (key) {
                // A JSON null is passed to store.clinic as null. When that finds no clinic, the
                // request fails with 400.
                case "clinicCode": {
                    JsonObject clinic = store.clinic(value.isJsonNull() ? null : value.getAsString());
                    if (clinic == null) throw new ApiError(400, "This clinic code isn't valid");
                    store.joinClinic(user, clinic);
                    break;
                }
                case "followCode": {
                    // Unlike sign-up, following through a patch does not copy the parent's stage.
                    User parent = store.userByFollowCode(value.getAsString());
                    // A user cannot follow their own code.
                    if (parent == null || parent == user || !parent.flag("enable_follow_code")) throw new ApiError(400, "This follow code isn't valid");
                    user.data.addProperty("user_type", "FOLLOWER");
                    user.data.addProperty("parent_id", parent.id);
                    break;
                }
                case "dob":
                    // A null dob is stored as JSON null. A string goes through dateOfBirth, so
                    // "3/7/1990" is stored as "1990-03-07T00:00:00.000Z".
                    user.data.addProperty("dob", value.isJsonNull() ? null : dateOfBirth(value.getAsString()));
                    break;
                case "purchaseData":
                    if (value.isJsonObject()) store.addPurchase(user, value.getAsJsonObject());
                    break;
                default:
                    // An underscore goes between each lowercase letter and a following capital,
                    // and the result is lowercased. So "lastPeriodDate" becomes
                    // "last_period_date", while a run of capitals such as "ABTest" becomes
                    // "abtest". Keys in PLAIN_USER_FIELDS are kept as sent.
                    user.data.add(PLAIN_USER_FIELDS.contains(key) ? key : key.replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase(Locale.ROOT), value);
            }
        }
    }

    /** Android's org.json objects reach the server through Gson as {"nameValuePairs": ...} / {"values": [...]}. */
    static JsonElement plain(JsonElement e) {
        // A missing value becomes JsonNull, so callers can always test the result.
        if (e == null) return JsonNull.INSTANCE;
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            // Only single-key wrappers are unwrapped. For example
            // {"nameValuePairs":{"a":{"values":[1]}}} becomes {"a":[1]}.
            if (o.size() == 1 && o.has("nameValuePairs")) return plain(o.get("nameValuePairs"));
            // A values key is unwrapped only when it holds an array. Otherwise it is treated as an
            // ordinary field.
            if (o.size() == 1 && o.has("values") && o.get("values").isJsonArray()) return plain(o.get("values"));
            JsonObject out = new JsonObject();
            // Objects and arrays are rebuilt recursively into new containers, so the input tree is
            // left as it was. Primitives are returned as they are.
            for (Map.Entry<String, JsonElement> m : o.entrySet()) out.add(m.getKey(), plain(m.getValue()));
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) out.add(plain(item));
            return out;
        }
        return e;
    }

    // ---- forum ----

    private static Post post(Store store, String idOrSlug) throws ApiError {
        // Accepts "post-12" or "12"; both look up post 12.
        String id = idOrSlug.startsWith("post-") ? idOrSlug.substring(5) : idOrSlug;
        Post post;
        try {
            // A non-numeric id is turned into the same 404 as a missing post.
            post = store.posts.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            post = null;
        }
        // Deleted posts count as gone for every caller of post().
        if (post == null || post.deletedAt != null) throw new ApiError(404, "This post no longer exists");
        return post;
    }

    private static Post ownPost(Store store, Request r) throws ApiError {
        // Resolves the post through post(), so a deleted post answers 404 before the author check.
        Post post = post(store, r.path(0));
        if (post.userId != r.user.id) throw new ApiError(403, "Only the author can change this post");
        return post;
    }

    private static Post postOfReply(Store store, String replyId) throws ApiError {
        // Scans every live post's replies, comparing each reply id as a string with the path
        // segment.
        for (Post p : store.posts.values()) {
            if (p.deletedAt != null) continue;
            // Returns the first live post that holds the id.
            for (Reply reply : p.replies) if (String.valueOf(reply.id).equals(replyId)) return p;
        }
        throw new ApiError(404, "This comment no longer exists");
    }

    private static Reply ownReply(Post post, Request r) throws ApiError {
        // Reads the reply id from r.path(0) again, so it is only meant for the reply routes, where
        // that segment is the reply id.
        for (Reply reply : post.replies) {
            if (String.valueOf(reply.id).equals(r.path(0))) {
                if (reply.userId != r.user.id) throw new ApiError(403, "Only the author can change this comment");
                return reply;
            }
        }
        throw new ApiError(404, "This comment no longer exists");
    }

    private static void checkNotBanned(User user, String flag) throws ApiError {
        // Either the general forum ban or the action-specific flag blocks the request.
        if (user.flag("banned_from_forum") || user.flag(flag)) throw new ApiError(403, "You are blocked from the forum");
    }

    private static JsonObject postJson(Store store, Post post, User viewer) {
        JsonObject o = new JsonObject();
        // The saved and liked flags are worked out for the given viewer, so the same post gives
        // different JSON to different users.
        o.addProperty("id", post.id);
        o.addProperty("title", post.title);
        // The slug "post-<id>" round-trips through post(), which strips the prefix.
        o.addProperty("slug", "post-" + post.id);
        o.addProperty("created", post.created);
        o.addProperty("content", post.content);
        o.addProperty("updated", post.updated);
        o.addProperty("image", post.image);
        o.addProperty("saved", post.saves.contains(viewer.id));
        JsonObject author = store.member(post.userId);
        // An anonymous post hides its author's name and image from everyone but the author.
        // user_id is still sent, and replies are never hidden.
        boolean hidden = post.anonymous && post.userId != viewer.id;
        o.add("user_image", hidden ? JsonNull.INSTANCE : author.get("image"));
        o.add("user_name", hidden ? JsonNull.INSTANCE : author.get("name"));
        o.addProperty("user_id", post.userId);
        o.addProperty("anonymous", post.anonymous);
        o.addProperty("approved", post.approved);
        o.addProperty("banned", post.banned);
        o.addProperty("total_likes", post.likes.size());
        o.addProperty("liked", post.likes.contains(viewer.id));
        o.addProperty("deletedAt", post.deletedAt);
        JsonArray replies = new JsonArray();
        // Replies keep their list order, and each reply carries its author's current name and
        // image from store.member.
        for (Reply reply : post.replies) {
            JsonObject ro = new JsonObject();
            JsonObject replier = store.member(reply.userId);
            ro.addProperty("id", reply.id);
            ro.addProperty("user_id", reply.userId);
            ro.add("user_name", replier.get("name"));
            ro.addProperty("message", reply.message);
            ro.addProperty("created", reply.created);
            ro.addProperty("updated", reply.updated);
            ro.addProperty("image", reply.image);
            ro.add("user_image", replier.get("image"));
            ro.addProperty("banned", reply.banned);
            replies.add(ro);
        }
        o.add("replies", replies);
        o.addProperty("is_admin_post", post.adminPost);
        return o;
    }

    /** GET forum/posts: latest first, or trending, recommended, saved or own, with a keyword, a page at a time. */
    private static JsonObject listPosts(Store store, Request r) {
        User viewer = r.user;
        // An absent keyword is "", which every post matches.
        String keyword = r.query.getOrDefault("keyword", "").toLowerCase(Locale.ROOT);
        // Deleted posts are always excluded. The keyword is a lowercase substring search over the
        // title and content joined by a space.
        Predicate<Post> filter = p -> p.deletedAt == null
                && (keyword.isEmpty() || (p.title + " " + p.content).toLowerCase(Locale.ROOT).contains(keyword));
        // The saved, own and recommended flags apply only when their value is exactly "1", and
        // they combine as AND.
        if ("1".equals(r.query.get("saved"))) filter = filter.and(p -> p.saves.contains(viewer.id));
        if ("1".equals(r.query.get("own"))) filter = filter.and(p -> p.userId == viewer.id);
        if ("1".equals(r.query.get("recommended"))) filter = filter.and(p -> p.adminPost);
        List<Post> matches = new ArrayList<>();
        for (Post p : store.posts.values()) if (filter.test(p)) matches.add(p);
        // Newest first, by the parsed created time.
        Comparator<Post> latest = Comparator.comparing((Post p) -> Store.parse(p.created)).reversed();
        if ("1".equals(r.query.get("trending"))) {
            // Trending ranks by likes plus replies, highest first, and breaks ties by newest.
            matches.sort(Comparator.comparingInt((Post p) -> p.likes.size() + p.replies.size()).reversed().thenComparing(latest));
        } else {
            matches.sort(latest);
        }
        // per_page defaults to 10 and page to 1, and both are raised to at least 1.
        int perPage = r.query.containsKey("per_page") ? Math.max(1, Integer.parseInt(r.query.get("per_page"))) : 10;
        int page = r.query.containsKey("page") ? Math.max(1, Integer.parseInt(r.query.get("page"))) : 1;
        // Rounds up. For example, 23 matches at 10 per page give 3 pages, and page 3 holds items
        // 20 to 22 with has_next_page false.
        int totalPages = (matches.size() + perPage - 1) / perPage;
        JsonArray items = new JsonArray();
        // A page past the end yields no items, but has_previous_page is still true. With zero
        // matches, total_pages is 0.
        for (int i = (page - 1) * perPage; i < Math.min(matches.size(), page * perPage); i++) items.add(postJson(store, matches.get(i), viewer));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("current_page", page);
        pagination.addProperty("has_next_page", page < totalPages);
        pagination.addProperty("has_previous_page", page > 1);
        pagination.addProperty("per_page", perPage);
        pagination.addProperty("total_items", matches.size());
        pagination.addProperty("total_pages", totalPages);
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.add("pagination", pagination);
        return o;
    }

    // ---- medications ----

    private interface Records {
        /**
         * Selects which of a user's id-keyed maps a set of sync routes reads and writes.
         */
        Map<String, JsonObject> of(User u);
    }

    /** GET, POST and DELETE of the user's synced records; POST takes one record or a list of them. */
    private static void syncRoutes(LocalServer server, String path, Records records, String deletionKind) {
        // Lists the records that Store.modifiedSince accepts for the modified_since query value.
        server.route("GET", "sync/" + path, true, r -> {
            JsonArray out = new JsonArray();
            for (JsonObject o : records.of(r.user).values()) if (Store.modifiedSince(o, r.query.get("modified_since"))) out.add(o);
            return out;
        });
        // Accepts a record, a list of records, or either of these wrapped in an object with one
        // key, such as {"prescription": {...}}.
        server.route("POST", "sync/" + path, true, r -> {
            JsonElement body = r.json;
            // A single-key object is unwrapped only when its value is an object or an array.
            if (body != null && body.isJsonObject() && body.getAsJsonObject().size() == 1) {
                JsonElement only = body.getAsJsonObject().entrySet().iterator().next().getValue();
                if (only.isJsonObject() || only.isJsonArray()) body = only;
            }
            // Anything that is still neither an object nor an array fails with 400 before anything
            // is stored.
            if (body == null || !(body.isJsonObject() || body.isJsonArray())) throw new ApiError(400, "Expected a record or a list of them");
            JsonArray saved = new JsonArray();
            // single wraps a lone record, so both shapes go through the same loop.
            for (JsonElement e : body.isJsonArray() ? body.getAsJsonArray() : single(body)) {
                JsonObject record = plain(e).getAsJsonObject();
                // A record without an id gets a random UUID, so a repeated POST of it creates a
                // new entry each time.
                if (!record.has("id")) record.addProperty("id", UUID.randomUUID().toString());
                // created is kept when sent, while updated is always reset to now.
                if (!record.has("created")) record.addProperty("created", Store.now());
                record.addProperty("updated", Store.now());
                records.of(r.user).put(record.get("id").getAsString(), record);
                saved.add(record);
            }
            // A list gets the saved list back, and an empty list returns [] with nothing stored. A
            // single record gets that one record back.
            return body.isJsonArray() ? saved : saved.get(0);
        });
        server.route("DELETE", "sync/" + path + "/{id}", true, r -> {
            // A missing id gives 404 without recording a deletion.
            JsonObject record = records.of(r.user).remove(r.path(0));
            if (record == null) throw new ApiError(404, "No such record");
            deleted(r.user, deletionKind, r.path(0));
            // The flag is set after the record has left the map, so it only appears in this
            // response.
            record.addProperty("deleted", true);
            return record;
        });
    }

    private static JsonObject createMedicine(Store store, Request r) throws ApiError {
        // plain unwraps org.json wrappers before the fields are read.
        JsonObject sent = plain(r.jsonObject("medicine")).getAsJsonObject();
        if (!sent.has("name")) throw new ApiError(422, "Missing medicine name");
        JsonObject m = new JsonObject();
        // Without a sent id, the medicine gets "u" followed by the next Store id.
        m.addProperty("id", sent.has("id") ? sent.get("id").getAsString() : "u" + store.nextId());
        m.add("name", sent.get("name"));
        // generic_name falls back to the name when no brandName is sent, and default_dose falls
        // back to dose.
        m.add("generic_name", sent.has("brandName") ? sent.get("brandName") : sent.get("name"));
        m.add("default_dose", sent.has("defaultDose") ? sent.get("defaultDose") : sent.get("dose"));
        // Type and unit are stored as the full objects from the content files. They become null
        // when the id is absent or unknown.
        m.add("medicine_type", byId(store.content("medicine_types.json"), sent.get("medicineType")));
        m.add("medicine_unit", byId(store.content("medicine_units.json"), sent.get("medicineUnit")));
        m.add("unit", sent.get("unit"));
        m.addProperty("user", r.user.id);
        m.addProperty("dose_editable", true);
        m.add("stages", new JsonArray());
        m.add("translations", new JsonArray());
        m.addProperty("formatted_stages", "");
        m.addProperty("created", Store.now());
        m.addProperty("updated", Store.now());
        // Keyed by id into the user's own medicines, which GET medicines appends for that user.
        r.user.medicines.put(m.get("id").getAsString(), m);
        return m;
    }

    private static JsonObject updateMedicineUnit(Store store, Request r) throws ApiError {
        // Only the caller's own medicines can be changed. Any other id, including a shared
        // medicine's, gives 404.
        JsonObject m = r.user.medicines.get(r.requireField("medicine[id]"));
        if (m == null) throw new ApiError(404, "No such medicine of yours");
        // The form value is parsed as JSON, so "3" becomes the number 3. byId then compares it
        // with the stored ids as a string.
        m.add("medicine_unit", byId(store.content("medicine_units.json"), JsonParser.parseString(r.requireField("medicine[medicineUnit]"))));
        m.addProperty("updated", Store.now());
        return m;
    }

    private static JsonElement byId(JsonArray items, JsonElement id) {
        if (id == null || id.isJsonNull()) return JsonNull.INSTANCE;
        // Ids are compared through getAsString, so the number 3 and the string "3" match. The
        // first match wins.
        for (JsonElement e : items) if (e.getAsJsonObject().get("id").getAsString().equals(id.getAsString())) return e;
        return JsonNull.INSTANCE;
    }

    // ---- helpers ----

    private static JsonArray changed(JsonArray items, String since) {
        // Builds a new array holding the same item objects that Store.modifiedSince accepts for
        // the given since value.
        JsonArray out = new JsonArray();
        for (JsonElement e : items) if (Store.modifiedSince(e.getAsJsonObject(), since)) out.add(e);
        return out;
    }

    private static JsonArray single(JsonElement e) {
        // Wraps one element, so that the sync POST can loop over a single record as over a list.
        JsonArray a = new JsonArray();
        a.add(e);
        return a;
    }

    private static void deleted(User user, String kind, String id) {
        // Each deletion records its kind and id and is stamped with the current time, so that
        // sync/deleted-data can filter it by deleted_since.
        JsonObject d = new JsonObject();
        d.addProperty("kind", kind);
        d.addProperty("id", id);
        // Appended, not keyed, so deleting the same id twice leaves two entries.
        d.addProperty("updated", Store.now());
        user.deletions.add(d);
    }

    private static JsonObject success() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    /** Keeps an uploaded file and gives the URL it is served from. */
    private static String storeUpload(Store store, Request r, String folder, Upload file) {
        // The name is the folder, 8 characters of a random UUID, and the file name with every
        // character outside letters, digits, dot, underscore and hyphen turned into "_". For
        // example, "my photo (1).jpg" becomes "my_photo__1_.jpg".
        String name = folder + "-" + UUID.randomUUID().toString().substring(0, 8) + "-" + file.name.replaceAll("[^A-Za-z0-9._-]", "_");
        store.uploads.put(name, file);
        // Built from the request's Host header, so the URL points back at the host the client
        // used, where uploads/{name} serves the file.
        return "http://" + r.header("Host") + "/api/uploads/" + name;
    }

    /** A birth date as the database keeps it: the sign-up screen sends month/day/year. */
    private static String dateOfBirth(String given) {
        // Anything other than month/day/year with a four-digit year, including null or an ISO date
        // already, is returned unchanged.
        if (given == null || !given.matches("\\d{1,2}/\\d{1,2}/\\d{4}")) return given;
        String[] part = given.split("/");
        // Month and day are zero-padded and midnight UTC is added, so "12/31/1985" becomes
        // "1985-12-31T00:00:00.000Z".
        return String.format(Locale.ROOT, "%s-%02d-%02dT00:00:00.000Z", part[2], Integer.parseInt(part[0]), Integer.parseInt(part[1]));
    }
}
