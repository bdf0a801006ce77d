package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

/**
 * Stand-in for the residents' portal endpoints of the password reset: a reset link is asked for by
 * e-mail ("PasswordResets" holds the token it would carry), and a new password is set with that
 * token, once, in the user's record of "Users".
 */
final class LoginRoutes {
    private LoginRoutes() {
    }

    static void register(StubServer s) {
        s.route("POST", ".*/Login/ForgotPassword", call -> {
            JsonObject user = s.find("Users", "Email", call.query.get("e"));
            if (user == null) return StubServer.Reply.json(false);
            JsonObject reset = new JsonObject();
            reset.addProperty("Token", UUID.randomUUID().toString());
            reset.addProperty("UserName", user.get("UserName").getAsString());
            reset.addProperty("Used", false);
            s.collection("PasswordResets").add(reset);
            return StubServer.Reply.json(true);
        });
        s.route("POST", ".*/Login/ResetPassword", call -> {
            String token = call.query.get("token"), password = call.query.get("p");
            JsonObject reset = token == null ? null : s.find("PasswordResets", "Token", token);
            if (reset == null || reset.get("Used").getAsBoolean() || password == null || password.isEmpty()) {
                return StubServer.Reply.json(false);
            }
            JsonObject user = s.find("Users", "UserName", reset.get("UserName").getAsString());
            if (user == null) return StubServer.Reply.json(false);
            user.addProperty("Password", password);
            reset.addProperty("Used", true);
            return StubServer.Reply.json(true);
        });
    }
}
