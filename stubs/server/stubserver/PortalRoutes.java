package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the residents' portal: its OAuth token endpoint ("connect/token": password and refresh_token grants
 * for the clients in "OAuthClients"; tokens kept in "AccessTokens" and "RefreshTokens"), the multi-auth token API,
 * the old API's login (the buildings of a user in "Users" with their "Memberships", built from "Buildings") and
 * building data, the images (asked for with the user's credentials as a form), and the portal API's device
 * registration, push registrations and push beta.
 */
final class PortalRoutes {
    private static final String BUILDING = ".*/Buildings/([^/]+)";
    private static final long TOKEN_SECONDS = 3600;

    private PortalRoutes() {
    }

    static void register(StubServer s) {
        s.route("POST", ".*/connect/token", call -> token(s, call));

        s.route("GET", ".*/MultiLoginAuth/v1/GetTokensForUser\\(userId=([^)]*)\\)", call -> {
            JsonObject token = bearer(s, call);
            if (token == null) return challenge();
            JsonObject user = s.find("Users", "UserName", token.get("UserName").getAsString());
            String userId = call.group(1);
            if (membership(user, "UserId", userId) == null) return StubServer.Reply.json(403, error("access_denied", "Not a user of this account."));
            return StubServer.Reply.json(issue(s, user, userId, scopeOf(token)));
        });

        // The old API: its login is its root.
        s.route("GET", ".*/legacy/api/v1/?", call -> {
            JsonObject user = credentials(s, call);
            if (user == null) return oldApiError(401, "The user name or password is incorrect.");
            JsonObject authorization = new JsonObject();
            JsonArray buildings = new JsonArray();
            for (JsonElement m : user.getAsJsonArray("Memberships")) buildings.add(building(s, m.getAsJsonObject()));
            authorization.add("authorizedBuildings", buildings);
            JsonObject occupant = s.find("Occupants", "UserName", user.get("UserName").getAsString());
            if (occupant != null) authorization.add("occupant", occupant);
            return StubServer.Reply.json(authorization);
        });

        s.route("GET", BUILDING + "/V2/Data", call -> {
            JsonObject user = credentials(s, call);
            if (user == null) return oldApiError(401, "The user name or password is incorrect.");
            JsonObject m = membership(user, "BuildingId", call.group(1));
            if (m == null) return oldApiError(403, "No access to this building.");
            JsonObject building = building(s, m);
            building.add("maintenanceCategories", RequestRoutes.byBuilding(s, "MaintenanceCategories", call.group(1)));
            building.add("unit", s.find("Units", "UserId", m.get("UserId").getAsString()));
            return StubServer.Reply.json(building);
        });

        // Images: the app's image loader posts the user's credentials as a form to the image's address.
        s.route("POST", "/(BulletinBoardPhotos|FrontDeskInstructionPhotos|MaintenanceAttachments)/([^/]+)", call -> {
            java.util.Map<String, String> form = call.form();
            if (user(s, form.get("username"), form.get("password")) == null) return StubServer.Reply.status(401);
            boolean attachment = call.group(1).equals("MaintenanceAttachments");
            JsonObject image = s.find(call.group(1), attachment ? "Guid" : "Id", call.group(2));
            JsonElement data = image == null ? null : image.get(attachment ? "RawData" : "Image");
            if (data == null || !data.isJsonArray()) return StubServer.Reply.status(404);
            byte[] bytes = new byte[data.getAsJsonArray().size()];
            for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) data.getAsJsonArray().get(i).getAsInt();
            return new StubServer.Reply(200, "image/jpeg", bytes);
        });

        s.route("POST", ".*/Devices/v2/RegisterNewDevice", call -> {
            JsonObject device = call.jsonObject();
            device.addProperty("DeviceId", UUID.randomUUID().toString());
            s.collection("Devices").add(device);
            return StubServer.Reply.json(device);
        });

        s.route("GET", ".*/Beta/AuthenticatedUser/v1/IsPropertyInBetaAsync\\(betaId=([^)]*)\\)", call -> {
            if (bearer(s, call) == null) return challenge();
            JsonObject status = new JsonObject();
            status.addProperty("isInBeta", s.find("PropertiesInBeta", "PropertyId", call.group(1)) != null);
            return StubServer.Reply.json(status);
        });

        s.route("POST", ".*/PushNotifications/AuthenticatedUser/v1/DeviceRegistrations", call -> {
            JsonObject token = bearer(s, call);
            if (token == null) return challenge();
            JsonObject registration = call.jsonObject();
            registration.addProperty("id", String.valueOf(s.newId()));
            registration.addProperty("UserName", token.get("UserName").getAsString());
            s.collection("DeviceRegistrations").add(registration);
            return StubServer.Reply.json(registration);
        });

        s.route("PATCH", ".*/PushNotifications/AuthenticatedUser/v1/DeviceRegistrations\\(([^,]+),([^)]*)\\)", call -> {
            if (bearer(s, call) == null) return challenge();
            JsonObject registration = s.find("DeviceRegistrations", "id", call.group(1));
            if (registration == null) return StubServer.Reply.status(404);
            JsonObject changes = call.jsonObject();
            for (String field : changes.keySet()) if (!field.equals("id")) registration.add(field, changes.get(field));
            return StubServer.Reply.json("");
        });
    }

    // ---- OAuth

    private static StubServer.Reply token(StubServer s, StubServer.Call call) {
        String authorization = call.header("Authorization");
        if (authorization == null || !authorization.startsWith("Basic ")
                || s.find("OAuthClients", "Credentials", authorization.substring("Basic ".length()).trim()) == null) {
            return StubServer.Reply.json(401, error("invalid_client", "Unknown client."));
        }
        java.util.Map<String, String> form = call.form();
        String grant = form.get("grant_type");
        if ("password".equals(grant)) {
            JsonObject user = user(s, form.get("username"), form.get("password"));
            if (user == null) return StubServer.Reply.json(400, error("invalid_grant", "The user name or password is incorrect."));
            Set<String> scope = scopeWords(form.get("scope"));
            if (!allowedScope(user).containsAll(scope)) return StubServer.Reply.json(400, error("invalid_scope", "The scope is not allowed."));
            return StubServer.Reply.json(issue(s, user, null, scope));
        }
        if ("refresh_token".equals(grant)) {
            // Unlike RFC 6749, the refresh grant is not bound to the client that got the token.
            // Any client found in "OAuthClients" may redeem any stored refresh token. A scope
            // field in the form is ignored, so the new tokens always keep the stored scope.
            JsonObject refresh = s.find("RefreshTokens", "Token", String.valueOf(form.get("refresh_token")));
            if (refresh == null) return StubServer.Reply.json(400, error("invalid_grant", "The refresh token is invalid."));
            s.collection("RefreshTokens").remove(refresh);
            JsonObject user = s.find("Users", "UserName", refresh.get("UserName").getAsString());
            String userId = refresh.has("UserId") && !refresh.get("UserId").isJsonNull() ? refresh.get("UserId").getAsString() : null;
            return StubServer.Reply.json(issue(s, user, userId, scopeWords(refresh.get("Scope").getAsString())));
        }
        return StubServer.Reply.json(400, error("unsupported_grant_type", "Unsupported grant type."));
    }

    /** A new access token (a JWT whose payload holds the user, the scope list and the expiry) and refresh token. */
    private static JsonObject issue(StubServer s, JsonObject user, String userId, Set<String> scope) {
        long expires = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", userId == null ? user.get("UserName").getAsString() : userId);
        JsonArray scopes = new JsonArray();
        for (String word : scope) scopes.add(word);
        claims.add("scope", scopes);
        claims.addProperty("exp", expires);
        // The access token is built as an unsecured JWT ("alg":"none"). Unlike RFC 7519, its third
        // part is not empty: it carries an encoded random UUID. Every part also uses standard
        // Base64 with padding rather than the unpadded base64url that JWTs use.
        String access = base64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64(claims.toString()) + "." + base64(UUID.randomUUID().toString());
        String refresh = UUID.randomUUID().toString();
        String scopeText = String.join(" ", scope);

        JsonObject accessRecord = new JsonObject();
        accessRecord.addProperty("Token", access);
        accessRecord.addProperty("UserName", user.get("UserName").getAsString());
        accessRecord.addProperty("UserId", userId);
        accessRecord.addProperty("Scope", scopeText);
        accessRecord.addProperty("Expires", expires * 1000);
        s.collection("AccessTokens").add(accessRecord);
        JsonObject refreshRecord = new JsonObject();
        refreshRecord.addProperty("Token", refresh);
        refreshRecord.addProperty("UserName", user.get("UserName").getAsString());
        refreshRecord.addProperty("UserId", userId);
        refreshRecord.addProperty("Scope", scopeText);
        s.collection("RefreshTokens").add(refreshRecord);

        JsonObject bag = new JsonObject();
        bag.addProperty("access_token", access);
        bag.addProperty("token_type", "Bearer");
        bag.addProperty("expires_in", TOKEN_SECONDS);
        bag.addProperty("refresh_token", refresh);
        bag.addProperty("scope", scopeText);
        // This id_token is only the Base64 text of a small JSON object, not a three-part JWT as
        // OpenID Connect defines ID tokens.
        if (userId != null) bag.addProperty("id_token", base64("{\"sub\":\"" + userId + "\"}"));
        return bag;
    }

    /** The unexpired access token that the request's "Authorization: Bearer" header names, or null. */
    static JsonObject bearer(StubServer s, StubServer.Call call) {
        String authorization = call.header("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        JsonObject token = s.find("AccessTokens", "Token", authorization.substring("Bearer ".length()).trim());
        return token != null && token.get("Expires").getAsLong() > System.currentTimeMillis() ? token : null;
    }

    private static StubServer.Reply challenge() {
        return StubServer.Reply.json(401, error("invalid_token", "A valid access token is required."));
    }

    private static Set<String> scopeOf(JsonObject token) { return scopeWords(token.get("Scope").getAsString()); }

    private static Set<String> scopeWords(String scope) {
        Set<String> words = new java.util.LinkedHashSet<>();
        if (scope != null) for (String w : scope.trim().split("\\s+")) if (!w.isEmpty()) words.add(w);
        return words;
    }

    private static Set<String> allowedScope(JsonObject user) {
        Set<String> allowed = new HashSet<>();
        for (JsonElement e : user.getAsJsonArray("Scopes")) allowed.add(e.getAsString());
        return allowed;
    }

    private static JsonObject error(String code, String description) {
        JsonObject e = new JsonObject();
        e.addProperty("error", code);
        e.addProperty("error_description", description);
        return e;
    }

    // ---- users and buildings

    private static JsonObject user(StubServer s, String name, String password) {
        JsonObject user = name == null ? null : s.find("Users", "UserName", name);
        return user != null && user.get("Password").getAsString().equals(password) ? user : null;
    }

    /** The user that the old API's "u" and "p" query parameters name, or null. */
    private static JsonObject credentials(StubServer s, StubServer.Call call) {
        return user(s, call.query.get("u"), call.query.get("p"));
    }

    private static JsonObject membership(JsonObject user, String field, String value) {
        if (user == null) return null;
        for (JsonElement e : user.getAsJsonArray("Memberships")) {
            JsonObject m = e.getAsJsonObject();
            if (m.has(field) && m.get(field).getAsString().equals(value)) return m;
        }
        return null;
    }

    /** A building as the old API shows it to one member: the building's record with the member's access. */
    private static JsonObject building(StubServer s, JsonObject membership) {
        JsonObject building = s.find("Buildings", "remoteId", membership.get("BuildingId").getAsString()).deepCopy();
        building.addProperty("userId", membership.get("UserId").getAsString());
        building.addProperty("canLogin", !membership.has("CanLogin") || membership.get("CanLogin").getAsBoolean());
        building.add("mobileModules", HomeRoutes.modulesOf(s, membership.get("BuildingId").getAsString()));
        return building;
    }

    private static StubServer.Reply oldApiError(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("displayErrorToEndUser", true);
        body.addProperty("displayNotifyUsButton", false);
        body.addProperty("errorCode", status);
        body.addProperty("errorMessage", message);
        body.addProperty("errorTitle", status == 401 ? "Sign-in failed" : "Access denied");
        return StubServer.Reply.json(status, body);
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
