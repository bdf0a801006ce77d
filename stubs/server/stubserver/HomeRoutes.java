package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the residents' portal endpoints of the home screen: the building's scrolling
 * announcements ("Announcements"), the access points (doors) a resident may open and the opening of
 * one ("AccessPoints", each opening logged in "DoorOpenings"), and the app's published version
 * ("AppVersions"); and the modules a building offers ("Modules"), which its record carries.
 */
final class HomeRoutes {
    private HomeRoutes() {
    }

    static void register(StubServer s) {
        s.route("GET", ".*/Buildings/([^/]+)/ScrollingAnnouncements", call -> {
            if (!RequestRoutes.authorized(s, call)) return StubServer.Reply.status(401);
            return StubServer.Reply.json(where(s, "Announcements", "BuildingId", call.group(1)));
        });
        s.route("GET", ".*/AccessControl/Resident/v1/AccessPoints", call -> {
            String user = bearerUser(s, call);
            if (user == null) return StubServer.Reply.status(401);
            return StubServer.Reply.json(where(s, "AccessPoints", "UserName", user));
        });
        s.route("POST", ".*/AccessControl/Resident/v1/AccessPoints/([^/]+)", call -> {
            String user = bearerUser(s, call);
            if (user == null) return StubServer.Reply.status(401);
            JsonObject point = s.find("AccessPoints", "Id", call.group(1));
            if (point == null || !user.equalsIgnoreCase(point.get("UserName").getAsString())) return StubServer.Reply.status(403);
            JsonObject opening = new JsonObject();
            opening.addProperty("AccessPointId", call.group(1));
            opening.addProperty("UserName", user);
            opening.addProperty("Date", RequestRoutes.now());
            s.collection("DoorOpenings").add(opening);
            return StubServer.Reply.status(200);
        });
        s.route("GET", ".*/MobileApp/Versions/([^/]+)", call -> {
            JsonObject version = s.find("AppVersions", "AppId", call.group(1));
            return version == null ? StubServer.Reply.status(404) : StubServer.Reply.json(version);
        });
    }

    /** The user whose unexpired access token the request's Authorization header carries, or null. */
    static String bearerUser(StubServer s, StubServer.Call call) {
        JsonObject token = PortalRoutes.bearer(s, call);
        return token == null ? null : token.get("UserName").getAsString();
    }

    /** The modules ("Modules") that a building offers, as its record's "mobileModules". */
    static JsonArray modulesOf(StubServer s, String buildingId) {
        JsonArray modules = new JsonArray();
        for (JsonElement e : where(s, "Modules", "BuildingId", buildingId)) {
            JsonObject module = e.getAsJsonObject().deepCopy();
            module.remove("BuildingId");
            modules.add(module);
        }
        return modules;
    }

    private static JsonArray where(StubServer s, String collection, String field, String value) {
        JsonArray result = new JsonArray();
        for (JsonElement e : s.collection(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equalsIgnoreCase(value)) result.add(o);
        }
        return result;
    }
}
