package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;


/**
 * Stand-in for the residents' portal endpoints of repair requests: the requests of a building (list,
 * create, edit), their photos and their activity-log entries (MaintenanceActions). Records live in the
 * collections "MaintenanceRequests", "MaintenanceAttachments" and "MaintenanceActions"; the categories
 * a building offers are seeded in "MaintenanceCategories".
 */
final class RequestRoutes {
    private static final String BUILDING = ".*/Buildings/([^/]+)";

    private RequestRoutes() {
    }

    static void register(StubServer s) {
        s.route("GET", BUILDING + "/MaintenanceRequests", call -> {
            if (!authorized(s, call)) return StubServer.Reply.status(401);
            return StubServer.Reply.json(byBuilding(s, "MaintenanceRequests", call.group(1)));
        });
        s.route("POST", BUILDING + "/MaintenanceRequests", call -> {
            if (!authorized(s, call)) return StubServer.Reply.status(401);
            JsonObject body = call.jsonObject();
            String key = call.query.get("w");
            if (key != null) {
                JsonObject existing = s.find("MaintenanceRequests", "LocalKey", key);
                if (existing != null) return StubServer.Reply.json(existing.get("Id").getAsString());
                body.addProperty("LocalKey", key);
            }
            if (!body.has("CategoryId") || body.get("CategoryId").isJsonNull()
                    || s.find("MaintenanceCategories", "Id", body.get("CategoryId").getAsString()) == null) {
                return StubServer.Reply.status(400);
            }
            body.remove("Attachments");
            String id = String.valueOf(s.newId());
            body.addProperty("Id", id);
            body.addProperty("BuildingId", call.group(1));
            body.addProperty("CreatedBy", call.query.get("u"));
            if (!body.has("StatusDescription") || body.get("StatusDescription").isJsonNull()) body.addProperty("StatusDescription", 1);
            if (!body.has("CreateDate") || body.get("CreateDate").isJsonNull()) body.addProperty("CreateDate", now());
            synchronized (s) {
                s.collection("MaintenanceRequests").add(body);
            }
            return StubServer.Reply.json(id);
        });
        s.route("PUT", BUILDING + "/MaintenanceRequests", call -> {
            if (!authorized(s, call)) return StubServer.Reply.status(401);
            JsonObject body = call.jsonObject();
            JsonObject saved = body.has("Id") ? s.find("MaintenanceRequests", "Id", body.get("Id").getAsString()) : null;
            if (saved == null || !call.group(1).equals(saved.get("BuildingId").getAsString())) return StubServer.Reply.status(404);
            body.remove("Attachments");
            synchronized (s) {
                for (String field : body.keySet()) {
                    if (!field.equals("Id") && !field.equals("BuildingId")) saved.add(field, body.get(field));
                }
            }
            return StubServer.Reply.json(true);
        });
        s.route("POST", BUILDING + "/MaintenanceRequests/([^/]+)/Attachments", call -> {
            if (!authorized(s, call)) return StubServer.Reply.status(401);
            JsonObject request = s.find("MaintenanceRequests", "Id", call.group(2));
            if (request == null || !call.group(1).equals(request.get("BuildingId").getAsString())) return StubServer.Reply.status(404);
            JsonObject body = call.jsonObject();
            String guid = "att-" + s.newId();
            body.addProperty("Guid", guid);
            body.addProperty("RequestId", call.group(2));
            body.addProperty("UploadUserId", call.query.get("u"));
            body.addProperty("UploadDate", now());
            body.addProperty("ImageUrl", s.url() + "MaintenanceAttachments/" + guid);
            synchronized (s) {
                s.collection("MaintenanceAttachments").add(body);
            }
            return StubServer.Reply.json(guid);
        });
        s.route("PUT", BUILDING + "/MaintenanceRequests/([^/]+)/Attachments", call -> {
            if (!authorized(s, call)) return StubServer.Reply.status(401);
            JsonObject body = call.jsonObject();
            JsonObject saved = body.has("Guid") && !body.get("Guid").isJsonNull()
                    ? s.find("MaintenanceAttachments", "Guid", body.get("Guid").getAsString()) : null;
            if (saved == null || !call.group(2).equals(saved.get("RequestId").getAsString())) return StubServer.Reply.status(404);
            synchronized (s) {
                saved.add("Caption", body.get("Caption"));
                if (body.has("RawData") && !body.get("RawData").isJsonNull()) saved.add("RawData", body.get("RawData"));
            }
            return StubServer.Reply.json(true);
        });
        // The photo's bytes, as the image loader asks for the ImageUrl given above
        s.route("GET", "/MaintenanceAttachments/([^/]+)", call -> {
            JsonObject saved = s.find("MaintenanceAttachments", "Guid", call.group(1));
            if (saved == null || !saved.has("RawData") || saved.get("RawData").isJsonNull()) return StubServer.Reply.status(404);
            JsonArray raw = saved.getAsJsonArray("RawData");
            byte[] bytes = new byte[raw.size()];
            for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) raw.get(i).getAsInt();
            return new StubServer.Reply(200, "image/jpeg", bytes);
        });
        s.route("POST", BUILDING + "/MaintenanceActions", call -> {
            if (!authorized(s, call)) return StubServer.Reply.status(401);
            JsonObject body = call.jsonObject();
            JsonElement requestId = body.get("RequestId");
            JsonObject request = requestId == null || requestId.isJsonNull() ? null
                    : s.find("MaintenanceRequests", "Id", requestId.getAsString());
            if (request == null || !call.group(1).equals(request.get("BuildingId").getAsString())) return StubServer.Reply.status(404);
            body.addProperty("Id", String.valueOf(s.newId()));
            body.addProperty("DatePosted", now());
            if (!body.has("CreatedBy") || body.get("CreatedBy").isJsonNull()) body.addProperty("CreatedBy", call.query.get("u"));
            synchronized (s) {
                s.collection("MaintenanceActions").add(body);
            }
            return StubServer.Reply.json(body);
        });
    }

    /** The old portal API sends the resident's user name and password with every call (query u and p). */
    static boolean authorized(StubServer s, StubServer.Call call) {
        String user = call.query.get("u"), password = call.query.get("p");
        if (user == null || password == null) return false;
        for (JsonElement e : s.collection("Users")) {
            JsonObject o = e.getAsJsonObject();
            if (user.equalsIgnoreCase(text(o, "UserName")) && password.equals(text(o, "Password"))) return true;
        }
        return false;
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    static JsonArray byBuilding(StubServer s, String collection, String buildingId) {
        JsonArray result = new JsonArray();
        synchronized (s) {
            for (JsonElement e : s.collection(collection)) {
                if (buildingId.equals(text(e.getAsJsonObject(), "BuildingId"))) result.add(e);
            }
        }
        return result;
    }

    /** The old portal API's date form. */
    static String now() {
        return "/Date(" + System.currentTimeMillis() + ")/";
    }
}
