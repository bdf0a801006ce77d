package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the residents' portal endpoints of the front desk instructions (old API), kept per building:
 * the instruction types ("FrontDeskInstructionTypes") and each user's instructions ("FrontDeskInstructions",
 * their photos stored in "FrontDeskInstructionPhotos" and served back). Only an active type takes new
 * instructions, and only an editable type's instructions may be changed (an expiration in the past expires one);
 * the text comes in the "w" query parameter or in the body.
 */
final class InstructionRoutes {
    private static final String BUILDING = ".*/Buildings/([^/]+)";

    private InstructionRoutes() {
    }

    static void register(StubServer s) {
        s.route("GET", BUILDING + "/FrontDeskInstructionTypes", call -> {
            if (!RequestRoutes.authorized(s, call)) return StubServer.Reply.status(401);
            JsonArray types = new JsonArray();
            for (JsonElement e : s.collection("FrontDeskInstructionTypes")) {
                if (call.group(1).equalsIgnoreCase(ContactsRoutes.text(e.getAsJsonObject(), "BuildingId"))) types.add(e);
            }
            return StubServer.Reply.json(types);
        });

        s.route("GET", BUILDING + "/FrontDeskInstructions", call -> {
            if (!RequestRoutes.authorized(s, call)) return StubServer.Reply.status(401);
            JsonArray result = new JsonArray();
            for (JsonElement e : s.collection("FrontDeskInstructions")) {
                JsonObject o = e.getAsJsonObject();
                if (call.group(1).equalsIgnoreCase(ContactsRoutes.text(o, "BuildingId"))
                        && call.query.get("u").equalsIgnoreCase(ContactsRoutes.text(o, "Author"))) result.add(o);
            }
            return StubServer.Reply.json(result);
        });

        s.route("POST", BUILDING + "/FrontDeskInstructions", call -> {
            if (!RequestRoutes.authorized(s, call)) return StubServer.Reply.status(401);
            JsonObject instruction = call.jsonObject();
            String text = call.query.containsKey("w") ? call.query.get("w") : ContactsRoutes.text(instruction, "Text");
            JsonObject type = type(s, call.group(1), ContactsRoutes.text(instruction, "TypeId"));
            if (type == null || !type.get("IsActive").getAsBoolean()) return StubServer.Reply.json(400, "Unknown or inactive type");
            if (text == null || text.trim().isEmpty()) return StubServer.Reply.json(400, "Text is required");
            instruction.addProperty("Id", String.valueOf(s.newId()));
            instruction.addProperty("Text", text);
            instruction.addProperty("BuildingId", call.group(1));
            instruction.addProperty("Author", call.query.get("u"));
            instruction.addProperty("EnteredByName", call.query.get("u"));
            instruction.addProperty("CreateDate", RequestRoutes.now());
            instruction.add("Photo", storePhoto(s, instruction.get("Photo")));
            s.collection("FrontDeskInstructions").add(instruction);
            return StubServer.Reply.json(instruction);
        });

        s.route("PUT", BUILDING + "/FrontDeskInstructions", call -> {
            if (!RequestRoutes.authorized(s, call)) return StubServer.Reply.status(401);
            JsonObject body = call.jsonObject();
            JsonObject instruction = s.find("FrontDeskInstructions", "Id", String.valueOf(ContactsRoutes.text(body, "Id")));
            if (instruction == null || !call.group(1).equalsIgnoreCase(ContactsRoutes.text(instruction, "BuildingId"))
                    || !call.query.get("u").equalsIgnoreCase(ContactsRoutes.text(instruction, "Author"))) {
                return StubServer.Reply.status(404);
            }
            JsonObject type = type(s, call.group(1), ContactsRoutes.text(instruction, "TypeId"));
            if (type == null || !type.get("IsEditable").getAsBoolean()) return StubServer.Reply.json(400, "This instruction can't be changed");
            String typeId = ContactsRoutes.text(body, "TypeId");
            if (typeId != null && type(s, call.group(1), typeId) == null) return StubServer.Reply.json(400, "Unknown type");
            String text = call.query.containsKey("w") ? call.query.get("w") : ContactsRoutes.text(body, "Text");
            if (text != null) instruction.addProperty("Text", text);
            for (String field : new String[]{"TypeId", "StartDate", "ExpirationDate", "WaiverName"}) {
                if (body.has(field)) instruction.add(field, body.get(field));
            }
            if (body.has("Photo")) instruction.add("Photo", storePhoto(s, body.get("Photo")));
            return StubServer.Reply.json(instruction);
        });

        s.route("GET", "/FrontDeskInstructionPhotos/([^/]+)", call -> {
            JsonObject photo = s.find("FrontDeskInstructionPhotos", "Id", call.group(1));
            if (photo == null) return StubServer.Reply.status(404);
            JsonArray image = photo.getAsJsonArray("Image");
            byte[] bytes = new byte[image.size()];
            for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) image.get(i).getAsInt();
            return new StubServer.Reply(200, "image/jpeg", bytes);
        });
    }

    private static JsonObject type(StubServer s, String buildingId, String typeId) {
        JsonObject type = typeId == null ? null : s.find("FrontDeskInstructionTypes", "Id", typeId);
        return type != null && buildingId.equalsIgnoreCase(ContactsRoutes.text(type, "BuildingId")) ? type : null;
    }

    /** Keeps an uploaded image and answers the photo with the address it is served at. */
    private static JsonElement storePhoto(StubServer s, JsonElement photo) {
        if (photo == null || !photo.isJsonObject()) return photo;
        JsonObject stored = photo.getAsJsonObject().deepCopy();
        if (stored.has("Image") && stored.get("Image").isJsonArray()) {
            String id = String.valueOf(s.newId());
            JsonObject image = new JsonObject();
            image.addProperty("Id", id);
            image.add("Image", stored.remove("Image"));
            s.collection("FrontDeskInstructionPhotos").add(image);
            stored.addProperty("ImageUrl", s.url() + "FrontDeskInstructionPhotos/" + id);
        }
        return stored;
    }
}
