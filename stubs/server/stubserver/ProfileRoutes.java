package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the residents' portal endpoints of the profile: the occupant's contact details and
 * photo (in the resident's record of "Occupants"), the password change (in "Users") and the
 * feedback that residents send (kept in "Feedback").
 */
final class ProfileRoutes {
    private static final String BUILDING = ".*/Buildings/([^/]+)";

    private ProfileRoutes() {
    }

    static void register(StubServer s) {
        s.route("PUT", BUILDING + "/User", call -> {
            if (!RequestRoutes.authorized(s, call)) return StubServer.Reply.status(401);
            JsonObject occupant = occupantOf(s, call);
            if (occupant == null) return StubServer.Reply.status(404);
            JsonObject body = call.jsonObject();
            synchronized (s) {
                for (String field : body.keySet()) {
                    if (!field.equals("Id") && !field.equals("UserName") && !field.equals("Photo")) occupant.add(field, body.get(field));
                }
            }
            return StubServer.Reply.json(true);
        });
        s.route("PUT", BUILDING + "/User/Photo", call -> {
            if (!RequestRoutes.authorized(s, call)) return StubServer.Reply.status(401);
            JsonObject occupant = occupantOf(s, call);
            if (occupant == null) return StubServer.Reply.status(404);
            JsonElement body = call.json();
            synchronized (s) {
                // An empty body removes the photo; a new one gets the address that the image loader reads it from
                if (body.isJsonObject() && body.getAsJsonObject().has("Image")) {
                    body.getAsJsonObject().addProperty("ImageUrl", s.url() + "OccupantPhotos/" + s.newId());
                    occupant.add("Photo", body);
                } else {
                    occupant.remove("Photo");
                }
            }
            return StubServer.Reply.json(true);
        });
        s.route("GET", "/OccupantPhotos/([^/]+)", call -> {
            synchronized (s) {
                for (JsonElement e : s.collection("Occupants")) {
                    JsonObject photo = e.getAsJsonObject().getAsJsonObject("Photo");
                    if (photo != null && photo.get("ImageUrl").getAsString().endsWith("/OccupantPhotos/" + call.group(1))) {
                        return BulletinRoutes.jpeg(photo.getAsJsonArray("Image"));
                    }
                }
            }
            return StubServer.Reply.status(404);
        });
        s.route("POST", BUILDING + "/Feedback", call -> {
            if (!RequestRoutes.authorized(s, call)) return StubServer.Reply.status(401);
            JsonObject body = call.jsonObject();
            if (isBlank(body, "Comment") || isBlank(body, "FeedbackEmail")) return StubServer.Reply.json(false);
            body.addProperty("BuildingId", call.group(1));
            body.addProperty("UserName", call.query.get("u"));
            body.addProperty("Date", RequestRoutes.now());
            synchronized (s) {
                s.collection("Feedback").add(body);
            }
            return StubServer.Reply.json(true);
        });
        s.route("POST", ".*/NewUserSequence/Resident/v1/UpdatePasswordAsync", call -> {
            JsonObject user = userOfToken(s, call.header("Authorization"));
            if (user == null) return StubServer.Reply.status(401);
            JsonObject body = call.jsonObject();
            String current = isBlank(body, "CurrentPassword") ? null : body.get("CurrentPassword").getAsString();
            if (current == null || !current.equals(user.get("Password").getAsString())) {
                JsonObject error = new JsonObject();
                error.addProperty("statusCode", 400);
                error.addProperty("message", "The current password is incorrect.");
                return StubServer.Reply.json(400, error);
            }
            if (isBlank(body, "NewPassword")) return StubServer.Reply.status(400);
            synchronized (s) {
                user.addProperty("Password", body.get("NewPassword").getAsString());
            }
            return StubServer.Reply.json("OK");
        });
    }

    /** The record in "Occupants" of the resident who makes the call (query u), in the building of the path. */
    private static JsonObject occupantOf(StubServer s, StubServer.Call call) {
        synchronized (s) {
            for (JsonElement e : s.collection("Occupants")) {
                JsonObject o = e.getAsJsonObject();
                if (call.query.get("u").equalsIgnoreCase(o.get("UserName").getAsString())
                        && (!o.has("BuildingId") || call.group(1).equals(o.get("BuildingId").getAsString()))) return o;
            }
        }
        return null;
    }

    /** The user that a bearer token of the portal's OAuth stand-in ("AccessTokens": Token, UserName) belongs to. */
    private static JsonObject userOfToken(StubServer s, String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        JsonObject token = s.find("AccessTokens", "Token", authorization.substring("Bearer ".length()).trim());
        return token == null ? null : s.find("Users", "UserName", token.get("UserName").getAsString());
    }

    private static boolean isBlank(JsonObject o, String field) {
        return !o.has(field) || o.get(field).isJsonNull() || o.get(field).getAsString().trim().isEmpty();
    }
}
