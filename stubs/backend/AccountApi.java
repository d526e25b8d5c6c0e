// Stands in for the app's server, which is not available: the account requests (sign-in, the
// stored key's check, verification, password, sign-out).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static backend.Backend.bool;
import static backend.Backend.error;
import static backend.Backend.num;
import static backend.Backend.ok;
import static backend.Backend.str;

/**
 * check_api_key, login, verify_email, verify_account, resend_sms, forget_password,
 * change_password, logout. Courier fields used: email, password, apiKey, active, emailVerified,
 * phoneVerified, verificationCode, online, and the counters emailsSent, smsSent, passwordResets
 * (how many mails/SMS the server "sent").
 */
final class AccountApi {

    private AccountApi() {
    }

    static void register() {
        Backend.route("/api/check_api_key", AccountApi::checkApiKey);
        Backend.route("/api/login", AccountApi::login);
        Backend.route("/api/verify_email", AccountApi::verifyEmail);
        Backend.route("/api/verify_account", AccountApi::verifyAccount);
        Backend.route("/api/resend_sms", AccountApi::resendSms);
        Backend.route("/api/forget_password", AccountApi::forgetPassword);
        Backend.route("/api/change-password", AccountApi::changePassword);
        Backend.route("/api/logout", AccountApi::logout);
    }

    /** Params: apiKey. Replies like login; an unknown key is error 1 (the app drops its user). */
    static JsonObject checkApiKey(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        return signedIn(c);
    }

    /** Params: email, password. */
    static JsonObject login(Backend.Request r) {
        JsonObject c = Backend.courierByEmail(r.get("email"));
        if (c == null || !str(c, "password").equals(r.get("password"))) {
            return error(1, "The email or password is incorrect");
        }
        return signedIn(c);
    }

    /** The account's status (errors 4, 2, 3) or the courier with vehicles, cards and any order. */
    private static JsonObject signedIn(JsonObject c) {
        if (!bool(c, "active")) return error(4, "This account is not active!");
        if (!bool(c, "emailVerified")) return error(2, "You need to verify your email, we sent a link to " + str(c, "email"));
        if (!bool(c, "phoneVerified")) return error(3, "Please verify your mobile number, we sent a code to " + str(c, "phone"));
        JsonObject reply = ok();
        reply.addProperty("update", num(Backend.settings(), "update"));
        reply.add("user", Backend.userJson(c));
        JsonArray vehicles = new JsonArray();
        for (JsonElement v : c.getAsJsonArray("vehicles")) vehicles.add(Backend.vehicleJson(v.getAsJsonObject()));
        reply.add("vehicles", vehicles);
        JsonArray cards = new JsonArray();
        for (JsonElement card : c.getAsJsonArray("cards")) cards.add(Backend.cardJson(card.getAsJsonObject()));
        reply.add("creditCards", cards);
        JsonObject order = Backend.activeOrder(c);
        if (order != null) reply.add("order", Backend.orderJson(order));
        return reply;
    }

    /** Params: email (or apiKey). Sends the verification e-mail again. */
    static JsonObject verifyEmail(Backend.Request r) {
        JsonObject c = r.has("email") ? Backend.courierByEmail(r.get("email")) : r.courier();
        if (c == null) return error(1, "No account uses this email");
        if (bool(c, "emailVerified")) return error(1, "This email is already verified, you can log in");
        c.addProperty("emailsSent", num(c, "emailsSent") + 1);
        return ok("We sent a new verification link to " + str(c, "email"));
    }

    /** Params: email, code (the SMS code). */
    static JsonObject verifyAccount(Backend.Request r) {
        JsonObject c = Backend.courierByEmail(r.get("email"));
        if (c == null) return error(1, "No account uses this email");
        if (bool(c, "phoneVerified")) return ok("Your mobile number is already verified, you can log in");
        if (!str(c, "verificationCode").equals(r.get("code").replace(" ", ""))) {
            return error(1, "The verification code is not correct");
        }
        c.addProperty("phoneVerified", true);
        return ok("Your mobile number is verified, you can log in now");
    }

    /** Params: email. Sends the SMS code again. */
    static JsonObject resendSms(Backend.Request r) {
        JsonObject c = Backend.courierByEmail(r.get("email"));
        if (c == null) return error(1, "No account uses this email");
        if (bool(c, "phoneVerified")) return error(1, "Your mobile number is already verified");
        c.addProperty("smsSent", num(c, "smsSent") + 1);
        return ok("We sent a new code to " + str(c, "phone"));
    }

    /** Params: email. Mails a password-reset link. */
    static JsonObject forgetPassword(Backend.Request r) {
        JsonObject c = Backend.courierByEmail(r.get("email"));
        if (c == null) return error(1, "No account uses this email");
        c.addProperty("passwordResets", num(c, "passwordResets") + 1);
        return ok("We sent a link to reset your password to " + str(c, "email"));
    }

    /** Params: apiKey, password, rePassword. */
    static JsonObject changePassword(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        String password = r.get("password");
        if (password.length() < 6) return error(1, "The password must have at least 6 characters");
        if (!password.equals(r.get("rePassword"))) return error(1, "The passwords do not match");
        c.addProperty("password", password);
        return ok("Your password has been changed");
    }

    /** Params: apiKey. The courier goes off duty. */
    static JsonObject logout(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        c.addProperty("online", false);
        return ok();
    }
}
