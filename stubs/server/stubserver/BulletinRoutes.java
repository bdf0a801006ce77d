package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


/**
 * Stand-in for the residents' portal endpoints of the bulletin board, kept per building: category
 * types ("BulletinBoardCategoryTypes"), categories ("BulletinBoardCategories"), postings
 * ("BulletinBoardPostings", with their photos stored in "BulletinBoardPhotos" and served back) and
 * comments ("BulletinBoardComments"). A posting or comment is the user's own (IsMyPost) when the
 * signed-in user wrote it; new ones wait for approval.
 */
final class BulletinRoutes {
    private static final String BUILDING = ".*/Buildings/([^/]+)";

    private BulletinRoutes() {
    }

    static void register(StubServer s) {
        s.route("GET", BUILDING + "/BulletinBoardCategoryTypes", call -> list(s, call, "BulletinBoardCategoryTypes"));
        s.route("GET", BUILDING + "/V2/BulletinBoardCategories", call -> list(s, call, "BulletinBoardCategories"));
        s.route("GET", BUILDING + "/V2/BulletinBoardPostings", call -> list(s, call, "BulletinBoardPostings"));
        s.route("GET", BUILDING + "/BulletinBoardComments", call -> list(s, call, "BulletinBoardComments"));

        s.route("POST", BUILDING + "/V2/BulletinBoardPostings", call -> {
            if (!RequestRoutes.authorized(s, call)) return StubServer.Reply.status(401);
            JsonObject posting = call.jsonObject();
            String error = invalidPosting(s, call.group(1), posting);
            if (error != null) return StubServer.Reply.json(400, error);
            String id;
            synchronized (s) {
                id = String.valueOf(s.newId());
                posting.addProperty("Id", id);
                posting.addProperty("BuildingId", call.group(1));
                posting.addProperty("Author", call.query.get("u"));
                posting.addProperty("IsApproved", false);
                posting.addProperty("IsDeleted", false);
                posting.add("Photos", storePhotos(s, posting.getAsJsonArray("Photos")));
                s.collection("BulletinBoardPostings").add(posting);
            }
            return StubServer.Reply.json(id);
        });
        s.route("PUT", BUILDING + "/V2/BulletinBoardPostings", call -> {
            if (!RequestRoutes.authorized(s, call)) return StubServer.Reply.status(401);
            JsonObject body = call.jsonObject();
            synchronized (s) {
                JsonObject posting = s.find("BulletinBoardPostings", "Id", ContactsRoutes.text(body, "Id"));
                if (posting == null || !call.group(1).equalsIgnoreCase(ContactsRoutes.text(posting, "BuildingId"))) {
                    return StubServer.Reply.status(404);
                }
                if (!call.query.get("u").equalsIgnoreCase(ContactsRoutes.text(posting, "Author"))) return StubServer.Reply.json(false);
                if (invalidPosting(s, call.group(1), body) != null) return StubServer.Reply.json(false);
                for (String field : body.keySet()) {
                    if (field.equals("Photos")) posting.add("Photos", storePhotos(s, body.getAsJsonArray("Photos")));
                    else if (!field.equals("Id") && !field.equals("IsApproved") && !field.equals("Author")) posting.add(field, body.get(field));
                }
            }
            return StubServer.Reply.json(true);
        });
        s.route("POST", BUILDING + "/BulletinBoardComments", call -> {
            if (!RequestRoutes.authorized(s, call)) return StubServer.Reply.status(401);
            JsonObject comment = call.jsonObject();
            String text = ContactsRoutes.text(comment, "Text");
            if (text == null || text.trim().isEmpty()) return StubServer.Reply.json(400, "Text is required");
            String id;
            synchronized (s) {
                JsonObject posting = s.find("BulletinBoardPostings", "Id", ContactsRoutes.text(comment, "PostingId"));
                if (posting == null || !call.group(1).equalsIgnoreCase(ContactsRoutes.text(posting, "BuildingId"))) {
                    return StubServer.Reply.status(404);
                }
                id = String.valueOf(s.newId());
                comment.addProperty("Id", id);
                comment.addProperty("BuildingId", call.group(1));
                comment.addProperty("Author", call.query.get("u"));
                comment.addProperty("IsApproved", false);
                comment.addProperty("PostDate", RequestRoutes.now());
                s.collection("BulletinBoardComments").add(comment);
            }
            return StubServer.Reply.json(id);
        });
        s.route("GET", "/BulletinBoardPhotos/([^/]+)", call -> {
            JsonObject photo = s.find("BulletinBoardPhotos", "Id", call.group(1));
            if (photo == null) return StubServer.Reply.status(404);
            return jpeg(photo.getAsJsonArray("Image"));
        });
    }

    /** A photo's bytes (a JSON array of numbers), as the image loader reads them. */
    static StubServer.Reply jpeg(JsonArray image) {
        byte[] bytes = new byte[image.size()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) image.get(i).getAsInt();
        return new StubServer.Reply(200, "image/jpeg", bytes);
    }

    /** The building's records of a collection; a posting or comment tells whether it is the user's own. */
    private static StubServer.Reply list(StubServer s, StubServer.Call call, String collection) {
        if (!RequestRoutes.authorized(s, call)) return StubServer.Reply.status(401);
        JsonArray result = new JsonArray();
        synchronized (s) {
            for (JsonElement e : s.collection(collection)) {
                JsonObject o = e.getAsJsonObject();
                if (!call.group(1).equalsIgnoreCase(ContactsRoutes.text(o, "BuildingId"))) continue;
                if (o.has("IsDeleted") && o.get("IsDeleted").getAsBoolean()) continue;
                JsonObject copy = o.deepCopy();
                if (o.has("Author")) copy.addProperty("IsMyPost", call.query.get("u").equalsIgnoreCase(ContactsRoutes.text(o, "Author")));
                result.add(copy);
            }
        }
        return StubServer.Reply.json(result);
    }

    /** Why a posting can't be taken, or null: it needs a title, a text and a category of the building. */
    private static String invalidPosting(StubServer s, String buildingId, JsonObject posting) {
        if (ContactsRoutes.text(posting, "Subject") == null || ContactsRoutes.text(posting, "Subject").trim().isEmpty()) return "Subject is required";
        if (ContactsRoutes.text(posting, "Text") == null || ContactsRoutes.text(posting, "Text").trim().isEmpty()) return "Text is required";
        JsonObject category = s.find("BulletinBoardCategories", "Id", String.valueOf(ContactsRoutes.text(posting, "CategoryId")));
        if (category == null || !buildingId.equalsIgnoreCase(ContactsRoutes.text(category, "BuildingId"))) return "Unknown category";
        return null;
    }

    /** Keeps the uploaded images and answers the photos with the addresses they are served at. */
    private static JsonArray storePhotos(StubServer s, JsonArray photos) {
        JsonArray stored = new JsonArray();
        if (photos == null) return stored;
        for (JsonElement e : photos) {
            JsonObject photo = e.getAsJsonObject().deepCopy();
            if (photo.has("Image") && photo.get("Image").isJsonArray()) {
                String id = String.valueOf(s.newId());
                JsonObject image = new JsonObject();
                image.addProperty("Id", id);
                image.add("Image", photo.remove("Image"));
                s.collection("BulletinBoardPhotos").add(image);
                photo.addProperty("ImageUrl", s.url() + "BulletinBoardPhotos/" + id);
            }
            stored.add(photo);
        }
        return stored;
    }

}
