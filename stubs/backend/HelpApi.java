// Stands in for the app's server, which is not available: the help requests (FAQ, about, contact
// support, notifications).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.Backend.error;
import static backend.Backend.num;
import static backend.Backend.ok;
import static backend.Backend.str;

/**
 * faq_categories, faq (param id), about (no "error" key, "text"), contact_support (success is
 * error 1 with a message containing "sent"), notifications. State: "faqCategories" (each with
 * "questions"), "about", "supportMessages", "notifications" (courierId 0 = every courier) in
 * seed.json. Every help request needs a courier's apiKey (an unknown key is error 1).
 */
final class HelpApi {

    private HelpApi() {
    }

    static void register() {
        Backend.route("/api/faq_categories", HelpApi::faqCategories);
        Backend.route("/api/faq", HelpApi::faq);
        Backend.route("/api/about", HelpApi::about);
        Backend.route("/api/contact_support", HelpApi::contactSupport);
        Backend.route("/api/notifications", HelpApi::notifications);
    }

    /** Params: apiKey. {"error":0, "list":[{"id","title"}]} */
    static JsonObject faqCategories(Backend.Request r) {
        if (r.courier() == null) return Backend.unknownKey();
        JsonArray list = new JsonArray();
        for (JsonElement e : Backend.list("faqCategories")) {
            JsonObject item = new JsonObject();
            item.addProperty("id", num(e.getAsJsonObject(), "id"));
            item.addProperty("title", str(e.getAsJsonObject(), "title"));
            list.add(item);
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    /** Params: apiKey, id (the category). {"error":0, "list":[{"id","question","answer"}]}, empty for an unknown id. */
    static JsonObject faq(Backend.Request r) {
        if (r.courier() == null) return Backend.unknownKey();
        JsonArray list = new JsonArray();
        JsonObject category = r.get("id").matches("\\d{1,9}") ? Backend.byId("faqCategories", Integer.parseInt(r.get("id"))) : null;
        if (category != null) {
            for (JsonElement e : category.getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject(), item = new JsonObject();
                item.addProperty("id", num(q, "id"));
                item.addProperty("question", str(q, "question"));
                item.addProperty("answer", str(q, "answer"));
                list.add(item);
            }
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    /** Params: apiKey. {"text":...}, without an "error" key (DoRequest parses "about" only there). */
    static JsonObject about(Backend.Request r) {
        if (r.courier() == null) return Backend.unknownKey();
        JsonObject reply = new JsonObject();
        reply.addProperty("text", str(Backend.state(), "about"));
        return reply;
    }

    /** Params: apiKey, message, orderId (optional). Stored in "supportMessages". */
    static JsonObject contactSupport(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        String message = r.get("message").trim();
        if (message.isEmpty()) return error(1, "Please write your message to support");
        JsonArray messages = Backend.list("supportMessages");
        JsonObject stored = new JsonObject();
        stored.addProperty("id", Backend.nextId(messages));
        stored.addProperty("courierId", num(c, "id"));
        stored.addProperty("message", message);
        if (r.get("orderId").matches("\\d{1,9}")) stored.addProperty("orderId", Integer.parseInt(r.get("orderId")));
        stored.addProperty("created", Backend.now());
        messages.add(stored);
        return error(1, "Your message has been sent, our support team will contact you soon");
    }

    /** Params: apiKey. {"error":0, "list":[{"id","title","message"}]}: the courier's, newest (highest id) first. */
    static JsonObject notifications(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : Backend.list("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (num(n, "courierId") == 0 || num(n, "courierId") == num(c, "id")) mine.add(n);
        }
        mine.sort(Comparator.comparingInt((JsonObject n) -> num(n, "id")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject n : mine) {
            JsonObject item = new JsonObject();
            item.addProperty("id", num(n, "id"));
            item.addProperty("title", str(n, "title"));
            item.addProperty("message", str(n, "message"));
            list.add(item);
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }
}
