package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the smart-home cloud API (under /sollarix/) with its sign-in and OAuth, and for its
 * device live-state broker (/iot/, spoken to by the AWS IoT client stand-in in stubs/aws-iot).
 * Accounts, units, rooms, devices, scenes, routines, guests, keys, notifications and the rest are
 * the "cloud_*" collections; a change to a feature's value or to a door code is published to the
 * unit's topics, as the real service does.
 */
final class CloudRoutes {
    private static final String P = "/sollarix/";
    private static final String ID = "(\\d+)";
    private static final long TOKEN_SECONDS = 3600;

    private CloudRoutes() {
    }

    /** A route that needs a valid access token: the account it belongs to is handed in. */
    interface Authed {
        StubServer.Reply handle(StubServer.Call call, JsonObject account) throws Exception;
    }

    static void register(StubServer s) {
        registerAuth(s);
        registerAccount(s);
        registerUnits(s);
        registerDevices(s);
        registerScenesAndRoutines(s);
        registerAccess(s);
        registerNotifications(s);
        registerBroker(s);
    }

    // ---- sign-in, sessions, OAuth ----

    private static void registerAuth(StubServer s) {
        s.route("POST", P + "auth/tokenwithrefresh", call -> {
            String basic = call.header("Authorization");
            if (basic == null || !basic.startsWith("Basic ")) return error(401, "INVALID_CREDENTIALS", "Missing credentials.");
            String[] pair = new String(Base64.getDecoder().decode(basic.substring(6)), StandardCharsets.UTF_8).split(":", 2);
            JsonObject account = s.find("cloud_accounts", "email", pair[0]);
            if (account == null || pair.length < 2 || !has(account, "password") || !pair[1].equals(str(account, "password"))) {
                return error(401, "INVALID_CREDENTIALS", "Wrong e-mail or password.");
            }
            if (bool(account, "locked")) return error(403, "ACCOUNT_LOCKED", "The account is locked.");
            return StubServer.Reply.json(session(s, account));
        });
        s.route("POST", P + "auth/refreshtoken", call -> {
            JsonObject body = call.jsonObject();
            JsonObject account = s.find("cloud_accounts", "email", str(body, "email"));
            JsonObject token = account == null ? null : s.find("cloud_tokens", "refresh", str(body, "refresh"));
            if (token == null || token.get("accountId").getAsLong() != id(account)) return error(401, "INVALID_CREDENTIALS", "Invalid refresh token.");
            JsonObject reply = new JsonObject();
            reply.addProperty("jwt", issueAccessToken(s, token, account));
            return StubServer.Reply.json(reply);
        });
        s.route("GET", P + "auth/account_info", call -> {
            JsonObject account = accountWithCode(s, call);
            return account == null ? error(401, "INVALID_CREDENTIALS", "Invalid code.") : StubServer.Reply.json(accountJson(account));
        });
        s.route("POST", P + "auth/verify", call -> {
            JsonObject account = accountWithCode(s, call);
            if (account == null) return error(401, "INVALID_CREDENTIALS", "Invalid code.");
            account.remove("code");
            return StubServer.Reply.json(session(s, account));
        });
        s.route("POST", P + "auth/password", call -> {
            JsonObject body = call.jsonObject();
            JsonObject account = s.find("cloud_accounts", "email", str(body, "email"));
            String password = str(body, "password");
            if (account == null || !has(account, "code") || !str(account, "code").equals(str(body, "code")) || password == null || password.isEmpty()) {
                return error(401, "INVALID_CREDENTIALS", "Invalid code.");
            }
            account.remove("code");
            account.addProperty("password", password);
            account.addProperty("hasPassword", true);
            return StubServer.Reply.json(session(s, account));
        });
        for (String mail : new String[]{"reset", "onboard"}) {
            s.route("POST", P + "auth/" + mail, call -> {
                JsonObject account = s.find("cloud_accounts", "email", call.query.get("email"));
                // A known address gets a one-time code by e-mail; an unknown one is not told apart.
                if (account != null) {
                    account.addProperty("code", String.valueOf(100000 + s.newId() % 900000));
                    JsonObject sent = new JsonObject();
                    sent.addProperty("email", str(account, "email"));
                    sent.addProperty("kind", mail);
                    sent.addProperty("code", str(account, "code"));
                    s.collection("cloud_mails").add(sent);
                }
                return StubServer.Reply.status(204);
            });
        }
        s.route("POST", P + "oauth/token", call -> {
            JsonObject client = s.find("cloud_oauth_clients", "clientId", call.query.get("client_id"));
            if (client == null || !str(client, "clientSecret").equals(call.query.get("client_secret"))) {
                return error(401, "INVALID_CREDENTIALS", "Unknown client.");
            }
            JsonObject token;
            if ("authorization_code".equals(call.query.get("grant_type"))) {
                JsonObject code = s.find("cloud_oauth_codes", "code", call.query.get("code"));
                if (code == null || !str(code, "clientId").equals(str(client, "clientId"))
                        || !str(client, "redirectUri").equals(StubServer.decode(call.query.get("redirect_uri")))) {
                    return error(401, "INVALID_CREDENTIALS", "Invalid authorization code.");
                }
                s.collection("cloud_oauth_codes").remove(code);
                JsonObject account = byId(s, "cloud_accounts", code.get("accountId").getAsLong());
                token = newToken(s, account, str(client, "clientId"));
            } else if ("refresh_token".equals(call.query.get("grant_type"))) {
                token = s.find("cloud_tokens", "refresh", call.query.get("refresh_token"));
                if (token == null || !str(client, "clientId").equals(str(token, "clientId"))) return error(401, "INVALID_CREDENTIALS", "Invalid refresh token.");
                token.addProperty("refresh", UUID.randomUUID().toString());
            } else {
                return error(400, "UNKNOWN_ERROR_CODE", "Unsupported grant type.");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("access_token", issueAccessToken(s, token, byId(s, "cloud_accounts", token.get("accountId").getAsLong())));
            reply.addProperty("expires_in", TOKEN_SECONDS);
            reply.addProperty("refresh_token", str(token, "refresh"));
            return StubServer.Reply.json(reply);
        });
        authed(s, "POST", P + "mobile_devices/register", (call, account) -> {
            JsonObject body = call.jsonObject();
            JsonObject device = s.find("cloud_mobile_devices", "mobileDeviceId", str(body, "mobileDeviceId"));
            if (device == null) s.collection("cloud_mobile_devices").add(device = new JsonObject());
            device.add("mobileDeviceId", body.get("mobileDeviceId"));
            device.add("platform", body.get("platform"));
            device.add("flavor", body.get("flavor"));
            device.addProperty("accountId", id(account));
            device.addProperty("registered", true);
            return StubServer.Reply.status(204);
        });
        authed(s, "POST", P + "mobile_devices/logout", (call, account) -> {
            JsonObject body = call.jsonObject();
            for (JsonObject device : where(s, "cloud_mobile_devices", "accountId", id(account))) {
                if (str(device, "mobileDeviceId").equals(str(body, "mobileDeviceId"))) device.addProperty("registered", false);
            }
            JsonObject certificate = has(body, "certDeviceId") ? s.find("cloud_certificates", "deviceId", str(body, "certDeviceId")) : null;
            if (certificate != null) certificate.addProperty("revoked", true);
            return StubServer.Reply.status(204);
        });
    }

    // ---- account, residencies, assortments ----

    private static void registerAccount(StubServer s) {
        authed(s, "GET", P + "account/me", (call, account) -> StubServer.Reply.json(accountJson(account)));
        authed(s, "PATCH", P + "account/" + ID, (call, account) -> {
            if (Long.parseLong(call.group(1)) != id(account)) return error(403, "UNKNOWN_ERROR_CODE", "Not your account.");
            JsonObject body = call.jsonObject();
            for (String field : new String[]{"onboardingComplete", "firstName", "lastName", "phoneNumber"}) {
                if (body.has(field)) account.add(field, body.get(field));
            }
            return StubServer.Reply.json(accountJson(account));
        });
        authed(s, "GET", P + "account/" + ID + "/residency", (call, account) -> {
            if (Long.parseLong(call.group(1)) != id(account)) return error(403, "UNKNOWN_ERROR_CODE", "Not your account.");
            return StubServer.Reply.json(array(where(s, "cloud_residencies", "accountId", id(account))));
        });
        authed(s, "DELETE", P + "account/refreshtoken", (call, account) -> {
            // Signs the account out everywhere: every session of it ends.
            removeIf(s.collection("cloud_tokens"), t -> t.getAsJsonObject().get("accountId").getAsLong() == id(account));
            return StubServer.Reply.status(204);
        });
        authed(s, "DELETE", P + "account/token/([^/]+)", (call, account) -> {
            String clientId = call.group(1);
            removeIf(s.collection("cloud_tokens"), t -> t.getAsJsonObject().get("accountId").getAsLong() == id(account)
                    && clientId.equals(str(t.getAsJsonObject(), "clientId")));
            removeIf(s.collection("cloud_integrations"), i -> i.getAsJsonObject().get("accountId").getAsLong() == id(account)
                    && clientId.equals(str(i.getAsJsonObject(), "clientId")));
            return StubServer.Reply.status(204);
        });
        authed(s, "POST", P + "account/feedback", (call, account) -> {
            JsonObject body = call.jsonObject();
            if (str(body, "text") == null || str(body, "text").trim().isEmpty()) return error(400, "UNKNOWN_ERROR_CODE", "Empty feedback.");
            body.addProperty("accountId", id(account));
            s.collection("cloud_feedback").add(body);
            return StubServer.Reply.status(204);
        });
        authed(s, "POST", P + "account/me/password", (call, account) -> {
            JsonObject body = call.jsonObject();
            if (!str(body, "existingPassword").equals(str(account, "password"))) return error(400, "INVALID_CREDENTIALS", "The current password is wrong.");
            account.add("password", body.get("password"));
            return StubServer.Reply.status(204);
        });
        authed(s, "GET", P + "assortments", (call, account) -> StubServer.Reply.json(assortments(s, account)));
        authed(s, "POST", P + "assortments", (call, account) -> {
            for (JsonElement element : call.json().getAsJsonArray()) {
                JsonObject body = element.getAsJsonObject();
                JsonObject stored = null;
                for (JsonObject a : where(s, "cloud_assortments", "accountId", id(account))) {
                    if (same(a, body, "parentId") && same(a, body, "parentType") && same(a, body, "entityType")) stored = a;
                }
                if (stored == null) s.collection("cloud_assortments").add(stored = new JsonObject());
                for (String field : body.keySet()) stored.add(field, body.get(field));
                stored.addProperty("accountId", id(account));
            }
            return StubServer.Reply.json(assortments(s, account));
        });
    }

    // ---- units, buildings, rooms, residencies, access options ----

    private static void registerUnits(StubServer s) {
        authed(s, "GET", P + "building/" + ID, (call, account) -> {
            JsonObject building = byId(s, "cloud_buildings", Long.parseLong(call.group(1)));
            if (building == null || !residesInBuilding(s, account, id(building))) return error(404, "UNKNOWN_ERROR_CODE", "No such building.");
            return StubServer.Reply.json(building);
        });
        authed(s, "GET", P + "unit/" + ID, (call, account) -> {
            JsonObject unit = unitOf(s, account, call.group(1));
            if (unit == null) return error(404, "UNKNOWN_ERROR_CODE", "No such unit.");
            JsonObject reply = unit.deepCopy();
            reply.add("hubs", array(where(s, "cloud_hubs", "unit", id(unit))));
            return StubServer.Reply.json(reply);
        });
        authed(s, "GET", P + "unit/" + ID + "/rooms", (call, account) -> {
            JsonObject unit = unitOf(s, account, call.group(1));
            if (unit == null) return error(404, "UNKNOWN_ERROR_CODE", "No such unit.");
            JsonArray rooms = new JsonArray();
            for (JsonObject room : where(s, "cloud_rooms", "unit", id(unit))) rooms.add(roomJson(s, room));
            return StubServer.Reply.json(rooms);
        });
        authed(s, "GET", P + "room/" + ID, (call, account) -> {
            JsonObject room = roomOf(s, account, Long.parseLong(call.group(1)));
            return room == null ? error(404, "UNKNOWN_ERROR_CODE", "No such room.") : StubServer.Reply.json(roomJson(s, room));
        });
        authed(s, "PATCH", P + "room/" + ID, (call, account) -> {
            JsonObject room = roomOf(s, account, Long.parseLong(call.group(1)));
            if (room == null) return error(404, "UNKNOWN_ERROR_CODE", "No such room.");
            JsonObject body = call.jsonObject();
            if (body.has("name")) room.add("name", body.get("name"));
            return StubServer.Reply.json(roomJson(s, room));
        });
        authed(s, "GET", P + "unit/" + ID + "/access_options", (call, account) -> {
            JsonObject unit = unitOf(s, account, call.group(1));
            if (unit == null) return error(404, "UNKNOWN_ERROR_CODE", "No such unit.");
            JsonArray options = new JsonArray();
            for (JsonObject option : where(s, "cloud_access_options", "buildingId", unit.get("building").getAsLong())) {
                if (contains(option.getAsJsonArray("units"), id(unit))) options.add(accessOptionJson(option));
            }
            return StubServer.Reply.json(options);
        });
        authed(s, "GET", P + "unit/" + ID + "/residency", (call, account) -> {
            JsonObject unit = unitOf(s, account, call.group(1));
            return unit == null ? error(404, "UNKNOWN_ERROR_CODE", "No such unit.") : StubServer.Reply.json(array(where(s, "cloud_residencies", "unit", id(unit))));
        });
        authed(s, "POST", P + "unit/" + ID + "/residency", (call, account) -> {
            JsonObject unit = unitOf(s, account, call.group(1));
            if (unit == null || !isUnitAdmin(s, account, id(unit))) return error(403, "UNKNOWN_ERROR_CODE", "Only the unit's admin adds roommates.");
            JsonObject body = call.jsonObject();
            JsonObject roommate = s.find("cloud_accounts", "email", str(body, "email"));
            if (roommate == null) {
                roommate = new JsonObject();
                roommate.addProperty("id", s.newId());
                roommate.add("email", body.get("email"));
                roommate.add("firstName", body.get("firstName"));
                roommate.add("lastName", body.get("lastName"));
                roommate.addProperty("hasPassword", false);
                roommate.addProperty("onboardingComplete", false);
                s.collection("cloud_accounts").add(roommate);
            }
            JsonObject residency = new JsonObject();
            residency.addProperty("id", s.newId());
            residency.addProperty("accountId", id(roommate));
            residency.addProperty("unit", id(unit));
            residency.add("buildingId", unit.get("building"));
            residency.add("unitName", unit.get("name"));
            residency.addProperty("dateFrom", today());
            residency.add("dateTo", JsonNull.INSTANCE);
            residency.addProperty("tenant", true);
            residency.addProperty("unitAdmin", false);
            residency.addProperty("suspended", false);
            residency.add("email", roommate.get("email"));
            residency.add("firstName", roommate.get("firstName"));
            residency.add("lastName", roommate.get("lastName"));
            s.collection("cloud_residencies").add(residency);
            return StubServer.Reply.json(residency);
        });
        authed(s, "DELETE", P + "unit/" + ID + "/residency/" + ID, (call, account) -> {
            JsonObject residency = byId(s, "cloud_residencies", Long.parseLong(call.group(2)));
            if (residency == null || residency.get("unit").getAsLong() != Long.parseLong(call.group(1))) return error(404, "UNKNOWN_ERROR_CODE", "No such residency.");
            boolean own = residency.get("accountId").getAsLong() == id(account);
            if (!own && !isUnitAdmin(s, account, residency.get("unit").getAsLong())) return error(403, "UNKNOWN_ERROR_CODE", "Only the unit's admin removes roommates.");
            s.collection("cloud_residencies").remove(residency);
            return StubServer.Reply.status(204);
        });
        authed(s, "GET", P + "retention/periods", (call, account) -> StubServer.Reply.json(s.collection("cloud_retention_periods")));
        authed(s, "GET", P + "retention/unit/" + ID, (call, account) -> {
            JsonObject unit = unitOf(s, account, call.group(1));
            if (unit == null) return error(404, "UNKNOWN_ERROR_CODE", "No such unit.");
            JsonObject retention = s.find("cloud_unit_retention", "unitId", String.valueOf(id(unit)));
            return retention == null ? error(404, "RETENTION_NOT_FOUND", "The unit has no retention period.") : StubServer.Reply.json(retentionJson(s, retention));
        });
        authed(s, "POST", P + "retention/unit", (call, account) -> {
            JsonObject body = call.jsonObject();
            JsonObject unit = unitOf(s, account, str(body, "unitId"));
            JsonObject period = byId(s, "cloud_retention_periods", body.get("retentionPeriodId").getAsLong());
            if (unit == null || period == null) return error(404, "UNKNOWN_ERROR_CODE", "No such unit or period.");
            if (s.find("cloud_unit_retention", "unitId", String.valueOf(id(unit))) != null) return error(409, "UNKNOWN_ERROR_CODE", "The unit has a retention period.");
            JsonObject retention = new JsonObject();
            retention.addProperty("id", s.newId());
            retention.addProperty("unitId", id(unit));
            retention.addProperty("retentionPeriodId", id(period));
            s.collection("cloud_unit_retention").add(retention);
            return StubServer.Reply.json(retentionJson(s, retention));
        });
    }

    // ---- devices, features, certificates ----

    private static void registerDevices(StubServer s) {
        authed(s, "GET", P + "device/" + ID, (call, account) -> {
            JsonObject device = deviceOf(s, account, Long.parseLong(call.group(1)));
            return device == null ? error(404, "UNKNOWN_ERROR_CODE", "No such device.") : StubServer.Reply.json(deviceJson(s, device));
        });
        authed(s, "PATCH", P + "device/" + ID + "/device_room/" + ID, (call, account) -> {
            JsonObject device = deviceOf(s, account, Long.parseLong(call.group(1)));
            JsonObject room = roomOf(s, account, Long.parseLong(call.group(2)));
            if (device == null || room == null || !bool(device, "movable")) return error(400, "UNKNOWN_ERROR_CODE", "The device can't move there.");
            device.addProperty("room", id(room));
            return StubServer.Reply.json(deviceJson(s, device));
        });
        authed(s, "PATCH", P + "device/" + ID, (call, account) -> {
            JsonObject device = deviceOf(s, account, Long.parseLong(call.group(1)));
            if (device == null) return error(404, "UNKNOWN_ERROR_CODE", "No such device.");
            JsonObject body = call.jsonObject();
            for (String field : new String[]{"name", "icon", "favorite"}) if (body.has(field)) device.add(field, body.get(field));
            return StubServer.Reply.json(deviceJson(s, device));
        });
        authed(s, "GET", P + "feature/" + ID, (call, account) -> {
            JsonObject feature = featureOf(s, account, Long.parseLong(call.group(1)));
            return feature == null ? error(404, "UNKNOWN_ERROR_CODE", "No such feature.") : StubServer.Reply.json(feature);
        });
        authed(s, "PATCH", P + "feature/" + ID, (call, account) -> {
            JsonObject feature = featureOf(s, account, Long.parseLong(call.group(1)));
            if (feature == null) return error(404, "UNKNOWN_ERROR_CODE", "No such feature.");
            JsonObject body = call.jsonObject();
            if (body.has("isLight")) feature.add("isLight", body.get("isLight"));
            return StubServer.Reply.json(feature);
        });
        authed(s, "PATCH", P + "feature/" + ID + "/value", (call, account) -> {
            JsonObject feature = featureOf(s, account, Long.parseLong(call.group(1)));
            if (feature == null) return error(404, "UNKNOWN_ERROR_CODE", "No such feature.");
            if (!bool(feature, "featureTypeSettable")) return error(400, "UNKNOWN_ERROR_CODE", "The feature can't be set.");
            setFeatureValue(s, feature, call.jsonObject().get("value").getAsFloat());
            return StubServer.Reply.status(204);
        });
        authed(s, "GET", P + "certificate/mobile", (call, account) -> {
            String deviceId = call.header("device-id");
            if (deviceId == null || deviceId.isEmpty()) return error(400, "UNKNOWN_ERROR_CODE", "No device id.");
            JsonObject material = s.collection("cloud_iot_material").get(0).getAsJsonObject();
            JsonObject issued = s.find("cloud_certificates", "deviceId", deviceId);
            if (issued == null) s.collection("cloud_certificates").add(issued = new JsonObject());
            issued.addProperty("deviceId", deviceId);
            issued.addProperty("accountId", id(account));
            issued.add("cert", material.get("cert"));
            issued.addProperty("revoked", false);
            JsonObject reply = new JsonObject();
            reply.add("cert", material.get("cert"));
            reply.add("key", material.get("key"));
            return StubServer.Reply.json(reply);
        });
        authed(s, "GET", P + "eventtype", (call, account) -> StubServer.Reply.json(s.collection("cloud_event_types")));
        authed(s, "GET", P + "saltosvn/building/" + ID + "/door_access", (call, account) -> {
            long building = Long.parseLong(call.group(1));
            if (saltoAccount(s, account, building) == null) return error(404, "MISSING_SALTOSVNACCOUNTMAP.FINDBYACCOUNTANDBUILDING", "No Salto account for this building.");
            List<JsonObject> doors = where(s, "cloud_salto_doors", "buildingId", building);
            if (doors.isEmpty()) return error(404, "NO_DOORS_AVAILABLE", "No doors in this building.");
            JsonArray reply = new JsonArray();
            for (JsonObject door : doors) reply.add(pick(door, "extDoorId", "name"));
            return StubServer.Reply.json(reply);
        });
        authed(s, "GET", P + "saltosvn/building/" + ID + "/mobile_key", (call, account) -> {
            JsonObject salto = saltoAccount(s, account, Long.parseLong(call.group(1)));
            if (salto == null) return error(404, "MISSING_SALTOSVNACCOUNTMAP.FINDBYACCOUNTANDBUILDING", "No Salto account for this building.");
            return StubServer.Reply.json(pick(salto, "key"));
        });
    }

    // ---- scenes, actions, routines, triggers ----

    private static void registerScenesAndRoutines(StubServer s) {
        authed(s, "GET", P + "unit/" + ID + "/scenes", (call, account) -> {
            JsonObject unit = unitOf(s, account, call.group(1));
            if (unit == null) return error(404, "UNKNOWN_ERROR_CODE", "No such unit.");
            JsonArray scenes = new JsonArray();
            for (JsonObject scene : where(s, "cloud_scenes", "unit", id(unit))) scenes.add(sceneJson(s, scene, true));
            return StubServer.Reply.json(scenes);
        });
        authed(s, "POST", P + "scene", (call, account) -> {
            JsonObject body = call.jsonObject();
            JsonObject unit = unitOf(s, account, str(body, "unit"));
            if (unit == null || str(body, "name") == null) return error(400, "UNKNOWN_ERROR_CODE", "A scene needs a name and a unit.");
            JsonObject scene = pick(body, "name", "backgroundPhoto");
            scene.addProperty("id", s.newId());
            scene.addProperty("unit", id(unit));
            s.collection("cloud_scenes").add(scene);
            return StubServer.Reply.json(sceneJson(s, scene, true));
        });
        authed(s, "GET", P + "scene/" + ID, (call, account) -> {
            JsonObject scene = sceneOf(s, account, Long.parseLong(call.group(1)));
            return scene == null ? error(404, "UNKNOWN_ERROR_CODE", "No such scene.") : StubServer.Reply.json(sceneJson(s, scene, true));
        });
        authed(s, "PATCH", P + "scene/" + ID, (call, account) -> {
            JsonObject scene = sceneOf(s, account, Long.parseLong(call.group(1)));
            if (scene == null) return error(404, "UNKNOWN_ERROR_CODE", "No such scene.");
            JsonObject body = call.jsonObject();
            for (String field : new String[]{"name", "backgroundPhoto"}) if (body.has(field)) scene.add(field, body.get(field));
            return StubServer.Reply.json(sceneJson(s, scene, true));
        });
        authed(s, "DELETE", P + "scene/" + ID, (call, account) -> {
            JsonObject scene = sceneOf(s, account, Long.parseLong(call.group(1)));
            if (scene == null) return error(404, "UNKNOWN_ERROR_CODE", "No such scene.");
            s.collection("cloud_scenes").remove(scene);
            removeIf(s.collection("cloud_feature_actions"), a -> isOf(a, "scene", id(scene)));
            for (JsonObject routine : where(s, "cloud_routines", "unit", scene.get("unit").getAsLong())) removeId(routine.getAsJsonArray("scenes"), id(scene));
            return StubServer.Reply.status(204);
        });
        authed(s, "POST", P + "scene/" + ID + "/set", (call, account) -> {
            JsonObject scene = sceneOf(s, account, Long.parseLong(call.group(1)));
            if (scene == null) return error(404, "UNKNOWN_ERROR_CODE", "No such scene.");
            for (JsonObject action : where(s, "cloud_feature_actions", "scene", id(scene))) {
                JsonObject feature = byId(s, "cloud_features", action.get("feature").getAsLong());
                if (feature != null) setFeatureValue(s, feature, action.get("value").getAsFloat());
            }
            return StubServer.Reply.status(204);
        });
        authed(s, "POST", P + "feature_action", (call, account) -> {
            JsonObject body = call.jsonObject();
            JsonObject feature = featureOf(s, account, body.get("feature").getAsLong());
            boolean ownerOk = has(body, "scene") ? sceneOf(s, account, body.get("scene").getAsLong()) != null
                    : has(body, "routine") && routineOf(s, account, body.get("routine").getAsLong()) != null;
            if (feature == null || !ownerOk) return error(400, "UNKNOWN_ERROR_CODE", "The action needs a feature and a scene or routine of yours.");
            JsonObject device = byId(s, "cloud_devices", feature.get("device").getAsLong());
            JsonObject action = new JsonObject();
            action.addProperty("id", s.newId());
            action.add("device", device.get("id"));
            action.add("room", device.get("room"));
            action.add("scene", has(body, "scene") ? body.get("scene") : JsonNull.INSTANCE);
            action.add("routine", has(body, "routine") ? body.get("routine") : JsonNull.INSTANCE);
            action.add("feature", feature.get("id"));
            action.addProperty("active", true);
            action.add("value", body.get("value"));
            action.addProperty("canDelete", true);
            s.collection("cloud_feature_actions").add(action);
            return StubServer.Reply.json(action);
        });
        authed(s, "PATCH", P + "feature_action/" + ID, (call, account) -> {
            JsonObject action = actionOf(s, account, Long.parseLong(call.group(1)));
            if (action == null) return error(404, "UNKNOWN_ERROR_CODE", "No such action.");
            action.add("value", call.jsonObject().get("value"));
            return StubServer.Reply.json(action);
        });
        authed(s, "DELETE", P + "feature_action/" + ID, (call, account) -> {
            JsonObject action = actionOf(s, account, Long.parseLong(call.group(1)));
            if (action == null) return error(404, "UNKNOWN_ERROR_CODE", "No such action.");
            if (!bool(action, "canDelete")) return error(400, "UNKNOWN_ERROR_CODE", "The action can't be deleted.");
            s.collection("cloud_feature_actions").remove(action);
            return StubServer.Reply.status(204);
        });
        authed(s, "GET", P + "unit/" + ID + "/routines", (call, account) -> {
            JsonObject unit = unitOf(s, account, call.group(1));
            if (unit == null) return error(404, "UNKNOWN_ERROR_CODE", "No such unit.");
            JsonArray routines = new JsonArray();
            for (JsonObject routine : where(s, "cloud_routines", "unit", id(unit))) routines.add(routineJson(s, routine, true));
            return StubServer.Reply.json(routines);
        });
        authed(s, "GET", P + "unit/routines/recents", (call, account) -> {
            JsonObject unit = unitOf(s, account, call.query.get("unitId"));
            if (unit == null) return error(404, "UNKNOWN_ERROR_CODE", "No such unit.");
            String since = date(new Date(System.currentTimeMillis() - Long.parseLong(call.query.get("days")) * 86400000L));
            JsonArray recents = new JsonArray();
            for (JsonObject recent : where(s, "cloud_recent_routines", "unitId", id(unit))) {
                JsonObject routine = byId(s, "cloud_routines", recent.get("routineId").getAsLong());
                if (routine == null || str(recent, "timestamp").compareTo(since) < 0) continue;
                JsonObject reply = pick(recent, "timestamp", "routineId");
                reply.add("routineName", routine.get("name"));
                reply.add("routineActive", routine.get("active"));
                recents.add(reply);
            }
            return StubServer.Reply.json(recents);
        });
        authed(s, "GET", P + "unit/routines/" + ID, (call, account) -> {
            JsonObject routine = routineOf(s, account, Long.parseLong(call.group(1)));
            return routine == null ? error(404, "UNKNOWN_ERROR_CODE", "No such routine.") : StubServer.Reply.json(routineJson(s, routine, true));
        });
        authed(s, "POST", P + "unit/routines", (call, account) -> {
            JsonObject body = call.jsonObject();
            JsonObject unit = unitOf(s, account, str(body, "unit"));
            if (unit == null || str(body, "name") == null) return error(400, "UNKNOWN_ERROR_CODE", "A routine needs a name and a unit.");
            JsonObject routine = pick(body, "name", "description", "daysOfWeek", "startTime", "endTime", "email", "notify", "active");
            routine.addProperty("id", s.newId());
            routine.addProperty("unit", id(unit));
            routine.addProperty("anyTrigger", false);
            routine.addProperty("allDay", false);
            routine.add("scenes", sceneIds(body));
            s.collection("cloud_routines").add(routine);
            return StubServer.Reply.json(routineJson(s, routine, true));
        });
        authed(s, "PUT", P + "unit/routines/" + ID, (call, account) -> {
            JsonObject routine = routineOf(s, account, Long.parseLong(call.group(1)));
            if (routine == null) return error(404, "UNKNOWN_ERROR_CODE", "No such routine.");
            JsonObject body = call.jsonObject();
            for (String field : body.keySet()) {
                if (field.equals("scenes")) routine.add("scenes", sceneIds(body));
                else if (!field.equals("id") && !field.equals("unit")) routine.add(field, body.get(field));
            }
            return StubServer.Reply.json(routineJson(s, routine, true));
        });
        authed(s, "DELETE", P + "unit/routines/" + ID, (call, account) -> {
            JsonObject routine = routineOf(s, account, Long.parseLong(call.group(1)));
            if (routine == null) return error(404, "UNKNOWN_ERROR_CODE", "No such routine.");
            s.collection("cloud_routines").remove(routine);
            for (String collection : new String[]{"cloud_feature_actions", "cloud_feature_triggers", "cloud_feature_type_triggers"}) {
                removeIf(s.collection(collection), e -> isOf(e, "routine", id(routine)));
            }
            return StubServer.Reply.status(204);
        });
        authed(s, "POST", P + "feature_trigger", (call, account) -> {
            JsonObject body = call.jsonObject();
            JsonObject routine = routineOf(s, account, body.get("routine").getAsLong());
            JsonObject feature = featureOf(s, account, body.get("feature").getAsLong());
            if (routine == null || feature == null) return error(400, "UNKNOWN_ERROR_CODE", "The trigger needs a routine and a feature of yours.");
            JsonObject device = byId(s, "cloud_devices", feature.get("device").getAsLong());
            JsonObject trigger = pick(body, "routine", "feature", "value", "condition", "operator");
            trigger.addProperty("id", s.newId());
            trigger.add("device", device.get("id"));
            trigger.add("room", device.get("room"));
            trigger.add("featureTypeCategory", feature.has("category") ? feature.get("category") : feature.get("featureTypeName"));
            s.collection("cloud_feature_triggers").add(trigger);
            return StubServer.Reply.json(trigger);
        });
        authed(s, "POST", P + "feature_type_trigger", (call, account) -> {
            JsonObject body = call.jsonObject();
            if (routineOf(s, account, body.get("routine").getAsLong()) == null) return error(400, "UNKNOWN_ERROR_CODE", "No such routine.");
            JsonObject trigger = pick(body, "routine", "featureTypeCategory", "value", "condition", "operator");
            trigger.addProperty("id", s.newId());
            s.collection("cloud_feature_type_triggers").add(trigger);
            return StubServer.Reply.json(trigger);
        });
        for (String kind : new String[]{"feature_trigger", "feature_type_trigger"}) {
            authed(s, "DELETE", P + kind + "/" + ID, (call, account) -> {
                JsonObject trigger = byId(s, "cloud_" + kind + "s", Long.parseLong(call.group(1)));
                if (trigger == null || routineOf(s, account, trigger.get("routine").getAsLong()) == null) return error(404, "UNKNOWN_ERROR_CODE", "No such trigger.");
                s.collection("cloud_" + kind + "s").remove(trigger);
                return StubServer.Reply.status(204);
            });
        }
    }

    // ---- door codes, guests, virtual keys ----

    private static void registerAccess(StubServer s) {
        authed(s, "GET", P + "access_management/door_codes/device/" + ID + "/details", (call, account) -> {
            JsonObject device = deviceOf(s, account, Long.parseLong(call.group(1)));
            return device == null ? error(404, "UNKNOWN_ERROR_CODE", "No such device.") : StubServer.Reply.json(array(where(s, "cloud_door_codes", "deviceId", id(device))));
        });
        authed(s, "PATCH", P + "access_management/door_codes/" + ID + "/details", (call, account) -> {
            JsonObject code = byId(s, "cloud_door_codes", Long.parseLong(call.group(1)));
            if (code == null || unitOf(s, account, str(code, "unitId")) == null) return error(404, "UNKNOWN_ERROR_CODE", "No such door code.");
            String pin = str(call.jsonObject(), "pinCode");
            if (pin == null || !pin.matches("\\d{4,8}")) return error(400, "UNKNOWN_ERROR_CODE", "A PIN has 4 to 8 digits.");
            code.addProperty("pinCode", pin);
            code.addProperty("isCodeSet", true);
            // The lock confirms the new code over the unit's door_code topic.
            publish(s, code.get("unitId").getAsLong(), "door_code", code);
            return StubServer.Reply.json(code);
        });
        authed(s, "GET", P + "unit/" + ID + "/guests", (call, account) -> {
            JsonObject unit = unitOf(s, account, call.group(1));
            if (unit == null) return error(404, "UNKNOWN_ERROR_CODE", "No such unit.");
            JsonArray guests = new JsonArray();
            for (JsonObject guest : where(s, "cloud_guests", "hostUnitId", id(unit))) guests.add(guestJson(s, guest));
            return StubServer.Reply.json(guests);
        });
        authed(s, "GET", P + "access_management/guests/" + ID, (call, account) -> {
            JsonObject guest = guestOf(s, account, Long.parseLong(call.group(1)));
            return guest == null ? error(404, "UNKNOWN_ERROR_CODE", "No such guest.") : StubServer.Reply.json(guestJson(s, guest));
        });
        authed(s, "POST", P + "access_management/guests", (call, account) -> {
            JsonObject body = call.jsonObject();
            JsonObject residency = byId(s, "cloud_residencies", body.get("hostResidencyId").getAsLong());
            if (residency == null || residency.get("accountId").getAsLong() != id(account)) return error(403, "UNKNOWN_ERROR_CODE", "Not your residency.");
            if (str(body, "email") == null || !str(body, "email").contains("@")) return error(400, "UNKNOWN_ERROR_CODE", "A guest needs an e-mail address.");
            JsonObject guest = pick(body, "firstName", "lastName", "email", "phone", "hostResidencyId");
            guest.addProperty("id", s.newId());
            guest.add("hostUnitId", residency.get("unit"));
            s.collection("cloud_guests").add(guest);
            return StubServer.Reply.json(guestJson(s, guest));
        });
        authed(s, "DELETE", P + "access_management/guests/" + ID, (call, account) -> {
            JsonObject guest = guestOf(s, account, Long.parseLong(call.group(1)));
            if (guest == null) return error(404, "UNKNOWN_ERROR_CODE", "No such guest.");
            s.collection("cloud_guests").remove(guest);
            removeIf(s.collection("cloud_virtual_keys"), k -> isOf(k, "guestId", id(guest)));
            return StubServer.Reply.status(204);
        });
        authed(s, "POST", P + "access_management/virtual_keys", (call, account) -> {
            JsonObject body = call.jsonObject();
            JsonObject guest = guestOf(s, account, body.get("guestId").getAsLong());
            if (guest == null) return error(404, "UNKNOWN_ERROR_CODE", "No such guest.");
            if (str(body, "startDate").compareTo(str(body, "endDate")) > 0) return error(400, "UNKNOWN_ERROR_CODE", "The key ends before it starts.");
            JsonArray options = new JsonArray();
            JsonObject unit = byId(s, "cloud_units", guest.get("hostUnitId").getAsLong());
            for (JsonElement option : body.getAsJsonArray("accessOptions")) {
                JsonObject stored = byId(s, "cloud_access_options", option.getAsJsonObject().get("id").getAsLong());
                if (stored == null || !contains(stored.getAsJsonArray("units"), id(unit))) return error(400, "UNKNOWN_ERROR_CODE", "No such access option for the unit.");
                options.add(id(stored));
            }
            JsonObject key = pick(body, "guestId", "startDate", "endDate", "startTime", "endTime", "daysOfWeek", "message");
            key.addProperty("id", s.newId());
            key.addProperty("expired", false);
            key.addProperty("createdAt", now());
            key.add("accessOptions", options);
            key.addProperty("sent", 1);
            s.collection("cloud_virtual_keys").add(key);
            return StubServer.Reply.json(keyJson(s, key));
        });
        authed(s, "DELETE", P + "access_management/virtual_keys/" + ID, (call, account) -> {
            JsonObject key = keyOf(s, account, Long.parseLong(call.group(1)));
            if (key == null) return error(404, "UNKNOWN_ERROR_CODE", "No such key.");
            s.collection("cloud_virtual_keys").remove(key);
            return StubServer.Reply.status(204);
        });
        authed(s, "POST", P + "access_management/virtual_keys/" + ID + "/resend", (call, account) -> {
            JsonObject key = keyOf(s, account, Long.parseLong(call.group(1)));
            if (key == null) return error(404, "UNKNOWN_ERROR_CODE", "No such key.");
            key.addProperty("sent", key.get("sent").getAsInt() + 1);
            return StubServer.Reply.status(204);
        });
    }

    // ---- notifications ----

    private static void registerNotifications(StubServer s) {
        authed(s, "GET", P + "notification/history", (call, account) -> {
            JsonObject unit = unitOf(s, account, call.query.get("unitId"));
            if (unit == null) return error(404, "UNKNOWN_ERROR_CODE", "No such unit.");
            JsonArray history = new JsonArray();
            for (JsonObject n : where(s, "cloud_notifications", "unitId", id(unit))) history.add(pick(n, "id", "read", "title", "body", "sentAt", "category"));
            return StubServer.Reply.json(history);
        });
        authed(s, "PATCH", P + "notification/history", (call, account) -> {
            JsonObject body = call.jsonObject();
            for (JsonObject n : notificationsOf(s, account, body.getAsJsonArray("ids"))) n.add("read", body.get("read"));
            return StubServer.Reply.status(204);
        });
        authed(s, "DELETE", P + "notification/history", (call, account) -> {
            for (JsonObject n : notificationsOf(s, account, call.jsonObject().getAsJsonArray("ids"))) s.collection("cloud_notifications").remove(n);
            return StubServer.Reply.status(204);
        });
        authed(s, "GET", P + "notification/preferences/default", (call, account) -> StubServer.Reply.json(s.collection("cloud_notification_defaults")));
        authed(s, "GET", P + "notification/preferences", (call, account) -> {
            JsonArray preferences = new JsonArray();
            for (JsonObject residency : where(s, "cloud_residencies", "accountId", id(account))) {
                for (JsonObject p : where(s, "cloud_notification_preferences", "residentId", id(residency))) preferences.add(p);
            }
            return StubServer.Reply.json(preferences);
        });
        authed(s, "POST", P + "notification/preferences", (call, account) -> {
            JsonObject body = call.jsonObject();
            JsonObject residency = byId(s, "cloud_residencies", body.get("residentId").getAsLong());
            if (residency == null || residency.get("accountId").getAsLong() != id(account)) return error(403, "UNKNOWN_ERROR_CODE", "Not your residency.");
            JsonObject preference = pick(body, "residentId", "notifyType", "email", "push");
            preference.addProperty("id", s.newId());
            s.collection("cloud_notification_preferences").add(preference);
            return StubServer.Reply.json(preference);
        });
        authed(s, "PATCH", P + "notification/preferences/" + ID, (call, account) -> {
            JsonObject preference = byId(s, "cloud_notification_preferences", Long.parseLong(call.group(1)));
            JsonObject residency = preference == null ? null : byId(s, "cloud_residencies", preference.get("residentId").getAsLong());
            if (residency == null || residency.get("accountId").getAsLong() != id(account)) return error(404, "UNKNOWN_ERROR_CODE", "No such preference.");
            JsonObject body = call.jsonObject();
            for (String field : new String[]{"notifyType", "email", "push"}) if (body.has(field)) preference.add(field, body.get(field));
            return StubServer.Reply.json(preference);
        });
    }

    // ---- live-state broker ----

    private static void registerBroker(StubServer s) {
        // The live-state broker here is plain HTTP: a client connects with its certificate as
        // Base64 DER text in the body, which is compared with the one issued to it, and it fetches
        // queued messages by polling. AWS IoT itself checks the client certificate during the TLS
        // handshake and delivers subscribed messages over MQTT.
        s.route("POST", "/iot/connect", call -> {
            JsonObject body = call.jsonObject();
            String clientId = str(body, "clientId");
            JsonObject issued = clientId == null || !clientId.startsWith("mobile_") ? null : s.find("cloud_certificates", "deviceId", clientId.substring(7));
            if (issued == null || bool(issued, "revoked") || !der(str(issued, "cert")).equals(str(body, "certificate"))) return StubServer.Reply.status(403);
            JsonObject session = s.find("cloud_iot_sessions", "clientId", clientId);
            if (session == null) s.collection("cloud_iot_sessions").add(session = new JsonObject());
            session.addProperty("clientId", clientId);
            session.add("topics", new JsonArray());
            session.add("queue", new JsonArray());
            return StubServer.Reply.status(204);
        });
        for (String action : new String[]{"subscribe", "unsubscribe", "disconnect"}) {
            s.route("POST", "/iot/" + action, call -> {
                JsonObject body = call.jsonObject();
                JsonObject session = s.find("cloud_iot_sessions", "clientId", str(body, "clientId"));
                if (session == null) return StubServer.Reply.status(403);
                if (action.equals("disconnect")) s.collection("cloud_iot_sessions").remove(session);
                else if (action.equals("subscribe")) session.getAsJsonArray("topics").add(body.get("topic"));
                else session.getAsJsonArray("topics").remove(body.get("topic"));
                return StubServer.Reply.status(204);
            });
        }
        s.route("GET", "/iot/poll", call -> {
            JsonObject session = s.find("cloud_iot_sessions", "clientId", call.query.get("clientId"));
            if (session == null) return StubServer.Reply.status(403);
            JsonArray queue = session.getAsJsonArray("queue");
            session.add("queue", new JsonArray());
            return StubServer.Reply.json(queue);
        });
    }

    /** Queues a message on a unit's topic for every session subscribed to it. */
    static void publish(StubServer s, long unitId, String topic, JsonObject payload) {
        String prefix = str(s.collection("cloud_iot_config").get(0).getAsJsonObject(), "prefix");
        JsonElement name = new com.google.gson.JsonPrimitive(prefix + "/mobile/v1/unit/" + unitId + "/" + topic);
        for (JsonElement e : s.collection("cloud_iot_sessions")) {
            JsonObject session = e.getAsJsonObject();
            if (!session.getAsJsonArray("topics").contains(name)) continue;
            JsonObject message = new JsonObject();
            message.add("topic", name);
            message.add("payload", payload.deepCopy());
            session.getAsJsonArray("queue").add(message);
        }
    }

    private static void setFeatureValue(StubServer s, JsonObject feature, float value) {
        feature.addProperty("value", value);
        JsonObject device = byId(s, "cloud_devices", feature.get("device").getAsLong());
        JsonObject room = device == null ? null : byId(s, "cloud_rooms", device.get("room").getAsLong());
        if (room == null) return;
        JsonObject message = new JsonObject();
        message.add("featureId", feature.get("id"));
        message.addProperty("featureValue", value);
        publish(s, room.get("unit").getAsLong(), "feature", message);
    }

    // ---- tokens ----

    private static void authed(StubServer s, String method, String path, Authed handler) {
        s.route(method, path, call -> {
            JsonObject account = accountOf(s, call.header("Authorization"));
            return account == null ? error(401, "INVALID_CREDENTIALS", "Not signed in.") : handler.handle(call, account);
        });
    }

    /** The account of a valid, unexpired access token ("Bearer ..."), or null. */
    static JsonObject accountOf(StubServer s, String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) return null;
        JsonObject token = s.find("cloud_tokens", "access", authorization.substring(7));
        if (token == null || token.get("expires").getAsLong() < System.currentTimeMillis() / 1000) return null;
        return byId(s, "cloud_accounts", token.get("accountId").getAsLong());
    }

    private static JsonObject session(StubServer s, JsonObject account) {
        JsonObject token = newToken(s, account, null);
        JsonObject reply = new JsonObject();
        reply.addProperty("jwt", issueAccessToken(s, token, account));
        reply.add("refresh", token.get("refresh"));
        return reply;
    }

    private static JsonObject newToken(StubServer s, JsonObject account, String clientId) {
        JsonObject token = new JsonObject();
        token.addProperty("accountId", id(account));
        token.addProperty("refresh", UUID.randomUUID().toString());
        if (clientId != null) token.addProperty("clientId", clientId);
        s.collection("cloud_tokens").add(token);
        return token;
    }

    /** A new access token (a JWT whose claims carry the account and the expiry) for the session. */
    private static String issueAccessToken(StubServer s, JsonObject token, JsonObject account) {
        long expires = System.currentTimeMillis() / 1000 + TOKEN_SECONDS;
        JsonObject claims = new JsonObject();
        claims.addProperty("sub", id(account));
        claims.addProperty("exp", expires);
        claims.addProperty("jti", s.newId());
        Base64.Encoder encoder = Base64.getEncoder();
        // The header and claims are in standard, padded Base64 rather than the unpadded base64url
        // that the JWT standard uses, and the third part is a random UUID rather than the empty
        // signature that standard gives an alg none token. This server checks such a token only by
        // finding its full text in cloud_tokens.
        String jwt = encoder.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + "." + UUID.randomUUID();
        token.addProperty("access", jwt);
        token.addProperty("expires", expires);
        return jwt;
    }

    private static JsonObject accountWithCode(StubServer s, StubServer.Call call) {
        JsonObject account = s.find("cloud_accounts", "email", call.query.get("email"));
        return account != null && has(account, "code") && str(account, "code").equals(call.query.get("code")) ? account : null;
    }

    // ---- ownership ----

    private static boolean residesInBuilding(StubServer s, JsonObject account, long building) {
        for (JsonObject r : where(s, "cloud_residencies", "accountId", id(account))) if (r.get("buildingId").getAsLong() == building) return true;
        return false;
    }

    private static boolean isUnitAdmin(StubServer s, JsonObject account, long unit) {
        for (JsonObject r : where(s, "cloud_residencies", "accountId", id(account))) if (r.get("unit").getAsLong() == unit && bool(r, "unitAdmin")) return true;
        return false;
    }

    /** The unit, if the account resides in it. */
    private static JsonObject unitOf(StubServer s, JsonObject account, String unitId) {
        if (unitId == null) return null;
        for (JsonObject r : where(s, "cloud_residencies", "accountId", id(account))) {
            if (str(r, "unit").equals(unitId) && !bool(r, "suspended")) return byId(s, "cloud_units", Long.parseLong(unitId));
        }
        return null;
    }

    private static JsonObject roomOf(StubServer s, JsonObject account, long roomId) {
        JsonObject room = byId(s, "cloud_rooms", roomId);
        return room != null && unitOf(s, account, str(room, "unit")) != null ? room : null;
    }

    private static JsonObject deviceOf(StubServer s, JsonObject account, long deviceId) {
        JsonObject device = byId(s, "cloud_devices", deviceId);
        return device != null && roomOf(s, account, device.get("room").getAsLong()) != null ? device : null;
    }

    private static JsonObject featureOf(StubServer s, JsonObject account, long featureId) {
        JsonObject feature = byId(s, "cloud_features", featureId);
        return feature != null && deviceOf(s, account, feature.get("device").getAsLong()) != null ? feature : null;
    }

    private static JsonObject sceneOf(StubServer s, JsonObject account, long sceneId) {
        JsonObject scene = byId(s, "cloud_scenes", sceneId);
        return scene != null && unitOf(s, account, str(scene, "unit")) != null ? scene : null;
    }

    private static JsonObject routineOf(StubServer s, JsonObject account, long routineId) {
        JsonObject routine = byId(s, "cloud_routines", routineId);
        return routine != null && unitOf(s, account, str(routine, "unit")) != null ? routine : null;
    }

    private static JsonObject actionOf(StubServer s, JsonObject account, long actionId) {
        JsonObject action = byId(s, "cloud_feature_actions", actionId);
        if (action == null) return null;
        boolean ok = has(action, "scene") ? sceneOf(s, account, action.get("scene").getAsLong()) != null : routineOf(s, account, action.get("routine").getAsLong()) != null;
        return ok ? action : null;
    }

    private static JsonObject guestOf(StubServer s, JsonObject account, long guestId) {
        JsonObject guest = byId(s, "cloud_guests", guestId);
        return guest != null && unitOf(s, account, str(guest, "hostUnitId")) != null ? guest : null;
    }

    private static JsonObject keyOf(StubServer s, JsonObject account, long keyId) {
        JsonObject key = byId(s, "cloud_virtual_keys", keyId);
        return key != null && guestOf(s, account, key.get("guestId").getAsLong()) != null ? key : null;
    }

    private static JsonObject saltoAccount(StubServer s, JsonObject account, long building) {
        for (JsonObject a : where(s, "cloud_salto_accounts", "accountId", id(account))) if (a.get("buildingId").getAsLong() == building) return a;
        return null;
    }

    private static List<JsonObject> notificationsOf(StubServer s, JsonObject account, JsonArray ids) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject n = byId(s, "cloud_notifications", id.getAsLong());
            if (n != null && unitOf(s, account, str(n, "unitId")) != null) found.add(n);
        }
        return found;
    }

    // ---- replies ----

    private static JsonObject accountJson(JsonObject account) {
        JsonObject reply = pick(account, "id", "email", "firstName", "lastName", "phoneNumber", "onboardingComplete");
        reply.addProperty("hasPassword", has(account, "password"));
        return reply;
    }

    private static JsonArray assortments(StubServer s, JsonObject account) {
        JsonArray reply = new JsonArray();
        for (JsonObject a : where(s, "cloud_assortments", "accountId", id(account))) reply.add(pick(a, "parentId", "parentType", "entityType", "sortedIds", "children"));
        return reply;
    }

    private static JsonObject roomJson(StubServer s, JsonObject room) {
        JsonObject reply = room.deepCopy();
        JsonArray devices = new JsonArray();
        for (JsonObject device : where(s, "cloud_devices", "room", id(room))) devices.add(deviceJson(s, device));
        reply.add("devices", devices);
        return reply;
    }

    private static JsonObject deviceJson(StubServer s, JsonObject device) {
        JsonObject reply = pick(device, "id", "room", "name", "active", "icon", "category", "movable", "triggerTags", "thirdPartyUrl");
        reply.add("features", array(where(s, "cloud_features", "device", id(device))));
        return reply;
    }

    private static JsonObject accessOptionJson(JsonObject option) {
        return pick(option, "id", "name", "description", "buildingId");
    }

    private static JsonObject sceneJson(StubServer s, JsonObject scene, boolean withRoutines) {
        JsonObject reply = pick(scene, "id", "unit", "name", "backgroundPhoto");
        reply.add("featureActions", array(where(s, "cloud_feature_actions", "scene", id(scene))));
        if (withRoutines) {
            JsonArray routines = new JsonArray();
            for (JsonObject routine : where(s, "cloud_routines", "unit", scene.get("unit").getAsLong())) {
                if (contains(routine.getAsJsonArray("scenes"), id(scene))) routines.add(routineJson(s, routine, false));
            }
            reply.add("unitRoutines", routines);
        }
        return reply;
    }

    private static JsonObject routineJson(StubServer s, JsonObject routine, boolean withScenes) {
        JsonObject reply = pick(routine, "id", "unit", "name", "description", "active", "anyTrigger", "daysOfWeek", "startTime", "endTime", "email", "notify", "allDay");
        reply.add("featureTriggers", array(where(s, "cloud_feature_triggers", "routine", id(routine))));
        reply.add("featureActions", array(where(s, "cloud_feature_actions", "routine", id(routine))));
        reply.add("featureTypeTriggers", array(where(s, "cloud_feature_type_triggers", "routine", id(routine))));
        JsonArray scenes = new JsonArray();
        if (withScenes) {
            for (JsonElement sceneId : routine.getAsJsonArray("scenes")) {
                JsonObject scene = byId(s, "cloud_scenes", sceneId.getAsLong());
                if (scene != null) scenes.add(sceneJson(s, scene, false));
            }
        }
        reply.add("scenes", scenes);
        return reply;
    }

    private static JsonObject guestJson(StubServer s, JsonObject guest) {
        JsonObject reply = pick(guest, "id", "firstName", "lastName", "email", "phone", "hostResidencyId", "hostUnitId");
        JsonArray keys = new JsonArray();
        for (JsonObject key : where(s, "cloud_virtual_keys", "guestId", id(guest))) keys.add(keyJson(s, key));
        reply.add("virtualKeys", keys);
        return reply;
    }

    private static JsonObject keyJson(StubServer s, JsonObject key) {
        JsonObject reply = pick(key, "id", "guestId", "startDate", "endDate", "startTime", "endTime", "daysOfWeek", "expired", "createdAt", "message");
        JsonArray options = new JsonArray();
        for (JsonElement optionId : key.getAsJsonArray("accessOptions")) {
            JsonObject option = byId(s, "cloud_access_options", optionId.getAsLong());
            if (option != null) options.add(accessOptionJson(option));
        }
        reply.add("accessOptions", options);
        return reply;
    }

    private static JsonObject retentionJson(StubServer s, JsonObject retention) {
        JsonObject reply = pick(retention, "id", "unitId");
        reply.add("retentionPeriod", byId(s, "cloud_retention_periods", retention.get("retentionPeriodId").getAsLong()));
        return reply;
    }

    private static JsonArray sceneIds(JsonObject body) {
        JsonArray ids = new JsonArray();
        if (body.has("scenes") && body.get("scenes").isJsonArray()) {
            for (JsonElement scene : body.getAsJsonArray("scenes")) ids.add(scene.getAsJsonObject().get("id"));
        }
        return ids;
    }

    private static StubServer.Reply error(int status, String code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        return StubServer.Reply.json(status, body);
    }

    // ---- JSON helpers ----

    static JsonObject byId(StubServer s, String collection, long id) {
        return s.find(collection, "id", String.valueOf(id));
    }

    static List<JsonObject> where(StubServer s, String collection, String field, long value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : s.collection(collection)) if (isOf(e, field, value)) found.add(e.getAsJsonObject());
        return found;
    }

    private static boolean isOf(JsonElement e, String field, long value) {
        JsonObject o = e.getAsJsonObject();
        return has(o, field) && o.get(field).getAsLong() == value;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) array.add(item.deepCopy());
        return array;
    }

    private static JsonObject pick(JsonObject source, String... fields) {
        JsonObject copy = new JsonObject();
        for (String field : fields) copy.add(field, source.has(field) ? source.get(field).deepCopy() : JsonNull.INSTANCE);
        return copy;
    }

    private static boolean contains(JsonArray ids, long id) {
        if (ids == null) return false;
        for (JsonElement e : ids) if (e.getAsLong() == id) return true;
        return false;
    }

    private static void removeId(JsonArray ids, long id) {
        for (int i = ids.size() - 1; i >= 0; i--) if (ids.get(i).getAsLong() == id) ids.remove(i);
    }

    private static void removeIf(JsonArray array, java.util.function.Predicate<JsonElement> test) {
        for (int i = array.size() - 1; i >= 0; i--) if (test.test(array.get(i))) array.remove(i);
    }

    private static boolean same(JsonObject a, JsonObject b, String field) {
        return String.valueOf(has(a, field) ? a.get(field).getAsString() : null).equals(String.valueOf(has(b, field) ? b.get(field).getAsString() : null));
    }

    static long id(JsonObject o) {
        return o.get("id").getAsLong();
    }

    static boolean has(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull();
    }

    static String str(JsonObject o, String field) {
        return has(o, field) ? o.get(field).getAsString() : null;
    }

    static boolean bool(JsonObject o, String field) {
        return has(o, field) && o.get(field).getAsBoolean();
    }

    /** The Base64 text of a PEM block's DER bytes. */
    private static String der(String pem) {
        return pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
    }

    private static String today() {
        return date(new Date());
    }

    private static String date(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }
}
