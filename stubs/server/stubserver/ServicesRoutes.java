package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the residents' portal OData endpoints of services and offers
 * (ServicesAndOffers/Resident/v1): local offers, preferred vendors (local businesses), service request
 * forms, the signed-in resident's service requests and their notes, and the resident's services profile
 * (waiver) per building. Offers, vendors and forms come with their category, provider, prompts and
 * products joined from their own collections, as the app's $expand asks; requests and notes belong to
 * the user whose bearer token (the portal's OAuth stand-in) the request carries.
 */
final class ServicesRoutes {
    private static final String BASE = ".*/ServicesAndOffers/Resident/v1/";

    private ServicesRoutes() {
    }

    static void register(StubServer s) {
        s.route("GET", BASE + "Offers", call -> {
            if (user(s, call) == null) return StubServer.Reply.status(401);
            // Unlike an OData service, this route reads no query options ($expand, $filter, $top
            // and the like). It returns every offer, always with its category and provider joined.
            JsonArray result = new JsonArray();
            for (JsonElement e : s.collection("Offers")) {
                JsonObject offer = e.getAsJsonObject().deepCopy();
                offer.add("Category", copyOf(s, "OfferCategories", text(offer, "CategoryId")));
                offer.add("Provider", provider(s, text(offer, "ProviderId")));
                result.add(offer);
            }
            return page(result);
        });
        s.route("GET", BASE + "PreferredVendors", call -> {
            if (user(s, call) == null) return StubServer.Reply.status(401);
            JsonArray result = new JsonArray();
            for (JsonElement e : s.collection("PreferredVendors")) {
                JsonObject vendor = e.getAsJsonObject().deepCopy();
                vendor.add("Provider", provider(s, text(vendor, "ProviderId")));
                result.add(vendor);
            }
            return page(result);
        });
        s.route("GET", BASE + "ServiceRequestForms", call -> {
            if (user(s, call) == null) return StubServer.Reply.status(401);
            JsonArray result = new JsonArray();
            for (JsonElement e : s.collection("ServiceRequestForms")) {
                JsonObject form = e.getAsJsonObject().deepCopy();
                form.add("Prompts", where(s, "ServiceRequestFormPrompts", "FormId", text(form, "Id")));
                form.add("Products", where(s, "ServiceRequestFormProducts", "FormId", text(form, "Id")));
                form.add("Provider", provider(s, text(form, "ProviderId")));
                result.add(form);
            }
            return page(result);
        });
        s.route("GET", BASE + "ServiceRequests", call -> {
            String user = user(s, call);
            if (user == null) return StubServer.Reply.status(401);
            JsonArray result = new JsonArray();
            for (JsonElement e : where(s, "ServiceRequests", "UserId", user)) result.add(expandRequest(s, e.getAsJsonObject()));
            return page(result);
        });
        s.route("POST", BASE + "ServiceRequests", call -> {
            String user = user(s, call);
            if (user == null) return StubServer.Reply.status(401);
            JsonObject body = call.jsonObject();
            if (s.find("ServiceRequestForms", "Id", text(body, "FormId")) == null) return StubServer.Reply.status(400);
            if (isBlank(body, "ContactName") || isBlank(body, "ContactPhone") || isBlank(body, "ContactEmail")) return StubServer.Reply.status(400);
            body.remove("Notes");
            body.remove("Status");
            body.addProperty("Id", "sr-" + s.newId());
            body.addProperty("UserId", user);
            body.addProperty("CreatedUserId", user);
            if (isBlank(body, "CreateDate")) body.addProperty("CreateDate", now());
            JsonArray statuses = s.collection("ServiceRequestStatuses");
            if (statuses.size() > 0) body.addProperty("StatusId", text(statuses.get(0).getAsJsonObject(), "Id"));
            synchronized (s) {
                body.addProperty("ProviderCounter", where(s, "ServiceRequests", "FormId", text(body, "FormId")).size() + 1);
                s.collection("ServiceRequests").add(body);
            }
            return StubServer.Reply.json(201, expandRequest(s, body));
        });
        s.route("POST", BASE + "ServiceRequestNotes", call -> {
            String user = user(s, call);
            if (user == null) return StubServer.Reply.status(401);
            JsonObject body = call.jsonObject();
            JsonObject request = s.find("ServiceRequests", "Id", text(body, "ServiceRequestId"));
            if (request == null || !user.equalsIgnoreCase(text(request, "UserId"))) return StubServer.Reply.status(404);
            if (isBlank(body, "Note")) return StubServer.Reply.status(400);
            body.remove("CreateUserProfile");
            body.addProperty("Id", "note-" + s.newId());
            if (isBlank(body, "CreateDate")) body.addProperty("CreateDate", now());
            synchronized (s) {
                s.collection("ServiceRequestNotes").add(body);
            }
            return StubServer.Reply.json(201, body);
        });
        s.route("GET", BASE + "OccupantProfiles\\(([^)]*)\\)", call -> {
            String user = user(s, call);
            if (user == null) return StubServer.Reply.status(401);
            JsonObject profile = profileOf(s, user, unquote(call.group(1)));
            return profile == null ? StubServer.Reply.status(404) : StubServer.Reply.json(profile);
        });
        s.route("POST", BASE + "OccupantProfiles", call -> {
            String user = user(s, call);
            if (user == null) return StubServer.Reply.status(401);
            JsonObject body = call.jsonObject();
            if (isBlank(body, "Id")) return StubServer.Reply.status(400);
            synchronized (s) {
                if (profileOf(s, user, text(body, "Id")) != null) return StubServer.Reply.status(409);
                body.addProperty("UserName", user);
                s.collection("OccupantProfiles").add(body);
            }
            return StubServer.Reply.json(201, body);
        });
        s.route("PATCH", BASE + "OccupantProfiles\\(([^)]*)\\)", call -> {
            String user = user(s, call);
            if (user == null) return StubServer.Reply.status(401);
            JsonObject body = call.jsonObject();
            synchronized (s) {
                JsonObject profile = profileOf(s, user, unquote(call.group(1)));
                if (profile == null) return StubServer.Reply.status(404);
                for (String field : body.keySet()) {
                    if (!field.equals("Id") && !field.equals("UserName")) profile.add(field, body.get(field));
                }
            }
            return StubServer.Reply.status(204);
        });
    }

    /** The user whose unexpired access token the request carries, or null. */
    private static String user(StubServer s, StubServer.Call call) {
        JsonObject token = PortalRoutes.bearer(s, call);
        return token == null ? null : text(token, "UserName");
    }

    private static JsonObject expandRequest(StubServer s, JsonObject request) {
        JsonObject expanded = request.deepCopy();
        expanded.add("Status", copyOf(s, "ServiceRequestStatuses", text(request, "StatusId")));
        expanded.add("Notes", where(s, "ServiceRequestNotes", "ServiceRequestId", text(request, "Id")));
        return expanded;
    }

    private static JsonObject provider(StubServer s, String id) {
        JsonObject provider = copyOf(s, "Providers", id);
        if (provider != null) {
            provider.add("Category", copyOf(s, "ProviderCategories", text(provider, "CategoryId")));
            provider.add("State", copyOf(s, "States", text(provider, "StateId")));
        }
        return provider;
    }

    private static JsonObject profileOf(StubServer s, String user, String buildingId) {
        for (JsonElement e : s.collection("OccupantProfiles")) {
            JsonObject o = e.getAsJsonObject();
            if (user.equalsIgnoreCase(text(o, "UserName")) && buildingId != null && buildingId.equals(text(o, "Id"))) return o;
        }
        return null;
    }

    private static JsonObject copyOf(StubServer s, String collection, String id) {
        JsonObject found = id == null ? null : s.find(collection, "Id", id);
        return found == null ? null : found.deepCopy();
    }

    private static JsonArray where(StubServer s, String collection, String field, String value) {
        JsonArray result = new JsonArray();
        if (value == null) return result;
        for (JsonElement e : s.collection(collection)) {
            JsonObject o = e.getAsJsonObject();
            if (value.equalsIgnoreCase(text(o, field))) result.add(o.deepCopy());
        }
        return result;
    }

    private static StubServer.Reply page(JsonArray records) {
        JsonObject page = new JsonObject();
        page.add("value", records);
        return StubServer.Reply.json(page);
    }

    /**
     * Only one pair of enclosing single quotes is stripped. Unlike OData key syntax, a doubled
     * quote inside the key ('' standing for ') stays as two quotes.
     */
    private static String unquote(String key) {
        return key.startsWith("'") && key.endsWith("'") && key.length() > 1 ? key.substring(1, key.length() - 1) : key;
    }

    private static boolean isBlank(JsonObject o, String field) {
        String value = text(o, field);
        return value == null || value.trim().isEmpty();
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() && o.get(field).isJsonPrimitive() ? o.get(field).getAsString() : null;
    }

    /** The OData portal API's date form, as the app's DateAdapter reads it. */
    static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
