package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the residents' portal endpoints of the building calendar (old API), kept per building:
 * categories ("CalendarCategories"), events with their occurrences ("CalendarEvents") and each user's answer to
 * an occurrence ("CalendarRsvps": EventId, StartDate, UserName, Response), which the events list shows back to
 * that user.
 */
final class CalendarRoutes {
    private static final String BUILDING = ".*/Buildings/([^/]+)";
    private static final Pattern DATE = Pattern.compile("/Date\\((-?\\d+)");

    private CalendarRoutes() {
    }

    static void register(StubServer s) {
        s.route("GET", BUILDING + "/Calendar/Categories", call -> {
            if (!RequestRoutes.authorized(s, call)) return StubServer.Reply.status(401);
            return StubServer.Reply.json(ofBuilding(s, "CalendarCategories", call.group(1)));
        });

        s.route("GET", BUILDING + "/Calendar/Events", call -> {
            if (!RequestRoutes.authorized(s, call)) return StubServer.Reply.status(401);
            String user = call.query.get("u");
            JsonArray events = new JsonArray();
            for (JsonElement e : ofBuilding(s, "CalendarEvents", call.group(1))) {
                JsonObject event = e.getAsJsonObject().deepCopy();
                JsonArray occurrences = event.has("Occurrences") ? event.getAsJsonArray("Occurrences") : new JsonArray();
                for (JsonElement o : occurrences) {
                    JsonObject occurrence = o.getAsJsonObject();
                    JsonObject answer = answer(s, ContactsRoutes.text(event, "Id"), millis(ContactsRoutes.text(occurrence, "StartDate")), user);
                    occurrence.addProperty("Rsvp", answer == null ? 0 : answer.get("Response").getAsInt());
                }
                events.add(event);
            }
            return StubServer.Reply.json(events);
        });

        s.route("PUT", BUILDING + "/Calendar/Events/([^/]+)/RSVP", call -> {
            if (!RequestRoutes.authorized(s, call)) return StubServer.Reply.status(401);
            JsonObject event = s.find("CalendarEvents", "Id", call.group(2));
            if (event == null || !call.group(1).equalsIgnoreCase(ContactsRoutes.text(event, "BuildingId"))) return StubServer.Reply.status(404);
            JsonObject body = call.jsonObject();
            Long start = millis(ContactsRoutes.text(body, "StartDate"));
            int response = body.has("Response") && !body.get("Response").isJsonNull() ? body.get("Response").getAsInt() : -1;
            if (!event.has("IsRsvpActive") || !event.get("IsRsvpActive").getAsBoolean()) return StubServer.Reply.json(false);
            if (response < 0 || response > 3 || !hasOccurrence(event, start)) return StubServer.Reply.json(false);
            String user = call.query.get("u");
            JsonObject answer = answer(s, call.group(2), start, user);
            if (answer == null) {
                answer = new JsonObject();
                answer.addProperty("EventId", call.group(2));
                answer.addProperty("StartDate", "/Date(" + start + ")/");
                answer.addProperty("UserName", user);
                s.collection("CalendarRsvps").add(answer);
            }
            answer.addProperty("Response", response);
            return StubServer.Reply.json(true);
        });
    }

    private static JsonArray ofBuilding(StubServer s, String collection, String buildingId) {
        JsonArray result = new JsonArray();
        for (JsonElement e : s.collection(collection)) {
            if (buildingId.equalsIgnoreCase(ContactsRoutes.text(e.getAsJsonObject(), "BuildingId"))) result.add(e);
        }
        return result;
    }

    private static boolean hasOccurrence(JsonObject event, Long start) {
        if (start == null || !event.has("Occurrences")) return false;
        for (JsonElement o : event.getAsJsonArray("Occurrences")) {
            if (start.equals(millis(ContactsRoutes.text(o.getAsJsonObject(), "StartDate")))) return true;
        }
        return false;
    }

    private static JsonObject answer(StubServer s, String eventId, Long start, String user) {
        for (JsonElement e : s.collection("CalendarRsvps")) {
            JsonObject a = e.getAsJsonObject();
            if (eventId.equals(ContactsRoutes.text(a, "EventId")) && user != null && user.equalsIgnoreCase(ContactsRoutes.text(a, "UserName"))
                    && start != null && start.equals(millis(ContactsRoutes.text(a, "StartDate")))) return a;
        }
        return null;
    }

    /** The millis of an old API date ("/Date(1500000000000)/"), or null. */
    static Long millis(String date) {
        if (date == null) return null;
        Matcher m = DATE.matcher(date);
        return m.find() ? Long.valueOf(m.group(1)) : null;
    }
}
