package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the residents' portal endpoints of contacts, lookups and the event log: the
 * building's contact people ("Contacts"), phone country codes ("CountryCodes") and phone number
 * types ("PhoneNumberTypes"), each kept per building, and the event log ("EventLogs", per user)
 * with its authorizations.
 */
final class ContactsRoutes {
    private static final String BUILDING = ".*/Buildings/([^/]+)";

    private ContactsRoutes() {
    }

    static void register(StubServer s) {
        s.route("GET", BUILDING + "/Contacts", call -> byBuilding(s, call, "Contacts"));
        s.route("GET", BUILDING + "/CountryCodes", call -> byBuilding(s, call, "CountryCodes"));
        s.route("GET", BUILDING + "/PhoneNumberTypes", call -> byBuilding(s, call, "PhoneNumberTypes"));

        s.route("GET", ".*/EventLog/Resident/v1/Events", call -> {
            String user = HomeRoutes.bearerUser(s, call);
            if (user == null) return StubServer.Reply.status(401);
            String filter = call.query.getOrDefault("$filter", "");
            JsonArray events = new JsonArray();
            synchronized (s) {
                for (JsonElement e : s.collection("EventLogs")) {
                    JsonObject event = e.getAsJsonObject();
                    if (!user.equalsIgnoreCase(text(event, "UserName"))) continue;
                    if (filter.contains("IsOpen eq true") && !event.get("IsOpen").getAsBoolean()) continue;
                    JsonObject type = event.getAsJsonObject("Type");
                    if (filter.contains("IsShownOnTenantHomePage eq true")
                            && (type == null || !type.get("IsShownOnTenantHomePage").getAsBoolean())) continue;
                    events.add(event.deepCopy());
                }
            }
            JsonObject page = new JsonObject();
            page.add("value", events);
            return StubServer.Reply.json(page);
        });
        s.route("POST", ".*/EventLog/Resident/v1/Authorize\\(EventId=([^)]+)\\)", call -> {
            String user = HomeRoutes.bearerUser(s, call);
            if (user == null) return StubServer.Reply.status(401);
            JsonObject result = new JsonObject();
            synchronized (s) {
                JsonObject event = s.find("EventLogs", "Id", call.group(1));
                if (event == null || !user.equalsIgnoreCase(text(event, "UserName"))) return StubServer.Reply.status(404);
                JsonObject type = event.getAsJsonObject("Type");
                boolean allowed = type != null && type.get("IsAuthorizationEnabled").getAsBoolean();
                if (allowed) {
                    JsonObject authorization = new JsonObject();
                    authorization.addProperty("AuthorizationDate", ServicesRoutes.now());
                    authorization.addProperty("AuthorizedName", user);
                    if (!event.has("Authorizations")) event.add("Authorizations", new JsonArray());
                    event.getAsJsonArray("Authorizations").add(authorization);
                }
                result.addProperty("IsSuccessful", allowed);
            }
            return StubServer.Reply.json(result);
        });
    }

    private static StubServer.Reply byBuilding(StubServer s, StubServer.Call call, String collection) {
        if (!RequestRoutes.authorized(s, call)) return StubServer.Reply.status(401);
        JsonArray result = new JsonArray();
        synchronized (s) {
            for (JsonElement e : s.collection(collection)) {
                JsonObject o = e.getAsJsonObject();
                if (call.group(1).equalsIgnoreCase(text(o, "BuildingId"))) result.add(o);
            }
        }
        return StubServer.Reply.json(result);
    }

    static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }
}
