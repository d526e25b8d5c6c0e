// Stands in for the app's server, which is not available: the order requests (map, delivery,
// purchase, chat) and the Directions routes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import static backend.Backend.bool;
import static backend.Backend.error;
import static backend.Backend.num;
import static backend.Backend.ok;
import static backend.Backend.str;

/**
 * The courier's duty and position (online, offline, set_location), task offers (check_count_down,
 * accept_task, next_runner), the delivery steps (arrive, left, finish, rate) and the Directions
 * URL of DrawLineInteractor/CalculateArrayPoints, the purchase steps (ask_purchase,
 * upload_invoice) and the order's chat with the customer (get_chat, send_msg).
 *
 * Order states: 1 open (it may be offered), 2 accepted, 3 arrived at the pick-up, 4 cost asked,
 * 5 amount accepted, 11 left the pick-up, 6 finished; "closed" once rated or cancelled. An open
 * order offered to a courier has "offeredTo" (courier id) and "offeredAt" (epoch ms); a courier
 * who declines it or lets it run out goes into its "passedOn" list. Courier fields: online,
 * latitude, longitude. A purchase keeps "askedCost", "purchasedCost" once accepted and its
 * "invoice" URL; "chats" hold each order's messages ("new": the customer's, unread until the
 * courier answers). Tests stand in for the customer and the dispatcher with offer, move, cancel,
 * acceptCost, customerSays, setOffline and notify; those the courier hears of by push return the
 * push's data map, which the phone hands to the app's Firebase service.
 */
public final class OrderApi {

    /** The app's countdown starts a poll after the offer; answers may arrive this much late. */
    private static final int GRACE_SECONDS = 5;
    static final String MISSED = "You missed an order";
    static final String CANCELLED = "The customer cancelled the order";

    private OrderApi() {
    }

    static void register() {
        Backend.route("/api/online", OrderApi::online);
        Backend.route("/api/offline", OrderApi::offline);
        Backend.route("/api/set_location", OrderApi::setLocation);
        Backend.route("/api/check_count_down", OrderApi::checkCountDown);
        Backend.route("/api/accept_task", OrderApi::acceptTask);
        Backend.route("/api/next_runner", OrderApi::nextRunner);
        Backend.route("/api/arrive", OrderApi::arrive);
        Backend.route("/api/left", OrderApi::left);
        Backend.route("/api/finish", OrderApi::finish);
        Backend.route("/api/rate", OrderApi::rate);
        Backend.route("/maps/api/directions/json", OrderApi::directions);
        Backend.route("/api/ask_purchase", OrderApi::askPurchase);
        Backend.route("/api/upload_invoice", OrderApi::uploadInvoice);
        Backend.route("/api/get_chat", OrderApi::getChat);
        Backend.route("/api/send_msg", OrderApi::sendMsg);
    }

    // ---------------------------------------------------------------- the customer and dispatch (tests)

    /**
     * Offers the open order to the courier, as if offered secondsAgo seconds ago. Returns the push
     * the server sends with it ("request-task", the order with its distance); so do the other
     * hooks that the courier hears of by push.
     */
    public static Map<String, String> offer(int orderId, String courierEmail, int secondsAgo) {
        synchronized (Backend.LOCK) {
            JsonObject o = Backend.orderById(orderId);
            if (num(o, "state") != 1 || bool(o, "closed")) throw new IllegalStateException("order " + orderId + " is not open");
            o.addProperty("offeredTo", num(Backend.courierByEmail(courierEmail), "id"));
            o.addProperty("offeredAt", System.currentTimeMillis() - secondsAgo * 1000L);
            JsonObject order = Backend.orderJson(o);
            order.addProperty("distance", str(o, "distance"));
            return push("request-task", "New order", str(o, "startPointAddress") + " to " + str(o, "endPointAddress"), order);
        }
    }

    /** Moves the order to a state, as the customer's side does (e.g. 5: the amount is accepted). */
    public static void move(int orderId, int state) {
        synchronized (Backend.LOCK) {
            Backend.orderById(orderId).addProperty("state", state);
        }
    }

    /** The customer cancels the order ("canceled-order" push). */
    public static Map<String, String> cancel(int orderId) {
        synchronized (Backend.LOCK) {
            JsonObject o = Backend.orderById(orderId);
            o.addProperty("closed", true);
            o.addProperty("cancelled", true);
            o.remove("offeredTo");
            return push("canceled-order", "Order cancelled", customerName(o) + " cancelled the order", null);
        }
    }

    /** The customer accepts the cost the courier asked: 4 → 5, the cost becomes the purchase's ("purchase-amount-response" push). */
    public static Map<String, String> acceptCost(int orderId) {
        synchronized (Backend.LOCK) {
            JsonObject o = Backend.orderById(orderId);
            if (num(o, "type") != 2 || num(o, "state") != 4) throw new IllegalStateException("order " + orderId + " has no cost to accept");
            o.addProperty("state", 5);
            o.addProperty("purchasedCost", str(o, "askedCost"));
            return push("purchase-amount-response", "Amount accepted", customerName(o) + " accepted " + str(o, "askedCost"), Backend.orderJson(o));
        }
    }

    /** The customer writes in the order's chat ("conversation" push with the message). */
    public static Map<String, String> customerSays(int orderId, String text) {
        synchronized (Backend.LOCK) {
            JsonObject o = Backend.orderById(orderId);
            JsonObject chat = addChat(o, str(Backend.customerById(num(o, "customerId")), "apiKey"), text, "", true);
            return push("conversation", customerName(o), text, chatJson(chat, o));
        }
    }

    /** The dispatcher takes the courier off duty ("set-offline" push). */
    public static Map<String, String> setOffline(String courierEmail, String reason) {
        synchronized (Backend.LOCK) {
            JsonObject c = Backend.courierByEmail(courierEmail);
            c.addProperty("online", false);
            JsonObject offer = offerFor(c);
            if (offer != null) passOn(offer, c);
            return push("set-offline", "You are off duty", reason, null);
        }
    }

    /** A notice to the courier: kept with their notifications and pushed ("notification", with its id). */
    public static Map<String, String> notify(String courierEmail, String title, String message) {
        synchronized (Backend.LOCK) {
            JsonObject n = new JsonObject();
            n.addProperty("id", Backend.nextId(Backend.list("notifications")));
            n.addProperty("courierId", num(Backend.courierByEmail(courierEmail), "id"));
            n.addProperty("title", title);
            n.addProperty("message", message);
            Backend.list("notifications").add(n);
            Map<String, String> push = push("notification", title, message, null);
            push.put("id", str(n, "id"));
            push.put("notification-title", title);
            push.put("notification-message", message);
            return push;
        }
    }

    // ---------------------------------------------------------------- duty and position

    /** Params: apiKey, latitude, longitude. */
    static JsonObject online(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        if (!located(r)) return error(1, "Enter your location to go on duty");
        if (bool(c, "suspend")) return error(1, "Your account is suspended");
        c.addProperty("online", true);
        store(c, r);
        return ok("You are on duty");
    }

    /** Params: apiKey. An offer still open for the courier passes on. */
    static JsonObject offline(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        c.addProperty("online", false);
        JsonObject offer = offerFor(c);
        if (offer != null) passOn(offer, c);
        return ok("You are off duty");
    }

    /**
     * Params: apiKey, latitude, longitude. Stores the position; answers an open offer as
     * "counter" (seconds since it was made), the courier's current order ("order": null once the
     * customer has cancelled it) and "user".
     */
    static JsonObject setLocation(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        if (located(r)) store(c, r);
        JsonObject reply = ok();
        JsonObject offer = offerFor(c);
        if (offer != null) reply.add("counter", counter(offer));
        JsonObject order = Backend.activeOrder(c);
        if (order != null) reply.add("order", Backend.orderJson(order));
        else if (cancelledOrder(c) != null) reply.add("order", JsonNull.INSTANCE);
        reply.add("user", Backend.userJson(c));
        return reply;
    }

    // ---------------------------------------------------------------- offers

    /** Params: apiKey, orderId. How long the offer has been open, and the order. */
    static JsonObject checkCountDown(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        JsonObject offer = offerFor(c);
        if (offer == null || num(offer, "id") != parseInt(r.get("orderId"))) return error(1, "This offer has ended");
        JsonObject reply = ok();
        counter(offer).entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
        return reply;
    }

    /** Params: apiKey, orderId. The order becomes the courier's (state 2). */
    static JsonObject acceptTask(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        JsonObject offer = offerFor(c);
        if (offer == null || num(offer, "id") != parseInt(r.get("orderId"))) return error(1, "This order is no longer available");
        if (Backend.activeOrder(c) != null) return error(1, "Finish your current order first");
        offer.remove("offeredTo");
        offer.remove("offeredAt");
        offer.addProperty("courierId", num(c, "id"));
        offer.addProperty("state", 2);
        offer.addProperty("startDate", Backend.now());
        JsonObject reply = ok();
        reply.add("object", Backend.orderJson(offer));
        return reply;
    }

    /** Params: apiKey, orderId. The courier declines (or let run out) the offer: it passes on. */
    static JsonObject nextRunner(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        JsonObject o = Backend.orderById(parseInt(r.get("orderId")));
        if (o == null || num(o, "offeredTo") != num(c, "id") && !passedOnBy(o, c)) return error(1, "This order was not offered to you");
        if (num(o, "offeredTo") == num(c, "id")) passOn(o, c);
        return ok(MISSED + ", it goes to the next runner");
    }

    // ---------------------------------------------------------------- delivery steps

    /** Params: apiKey. At the pick-up: 2 → 3. */
    static JsonObject arrive(Backend.Request r) {
        return step(r, 2, 3, "You are not on the way to a pick-up");
    }

    /** Params: apiKey. Leaving the pick-up: a delivery 3 → 11, a purchase with its invoice 5 → 11. */
    static JsonObject left(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        JsonObject o = Backend.activeOrder(c);
        boolean purchase = o != null && num(o, "type") == 2;
        if (purchase && num(o, "state") == 5 && str(o, "invoice").isEmpty()) return error(1, "Upload the invoice before you leave");
        return step(r, purchase ? 5 : 3, 11, "You are not at a pick-up");
    }

    /** Params: apiKey, distance (miles), points (the track's encoded polyline). 11 → 6, with the trip's cost. */
    static JsonObject finish(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        JsonObject o = Backend.activeOrder(c);
        if (o == null || num(o, "state") != 11) return error(1, "You have no order to finish");
        double miles;
        try {
            miles = Double.parseDouble(r.get("distance"));
        } catch (NumberFormatException e) {
            return error(1, "The distance is not a number");
        }
        String end = Backend.now();
        long minutes = o.has("startDate") ? Math.max(1, Duration.between(Backend.parseDate(str(o, "startDate")), Backend.parseDate(end)).toMinutes()) : 1;
        BigDecimal distanceCost = money(miles * 1.20), durationCost = money(minutes * 0.15), commission = money(2.50);
        BigDecimal cost = money(distanceCost.add(durationCost).add(commission).doubleValue() * o.get("surgeFactor").getAsDouble());
        o.addProperty("state", 6);
        o.addProperty("endDate", end);
        o.addProperty("distance", money(miles).toPlainString());
        o.addProperty("duration", String.valueOf(minutes));
        o.addProperty("distanceCost", distanceCost.toPlainString());
        o.addProperty("durationCost", durationCost.toPlainString());
        o.addProperty("runnerCommission", commission.toPlainString());
        o.addProperty("cost", cost.toPlainString());
        if (!o.has("purchasedCost")) o.addProperty("purchasedCost", "0.00");
        o.addProperty("track", r.get("points"));
        JsonObject reply = ok();
        reply.addProperty("distance", str(o, "distance"));
        reply.addProperty("duration", str(o, "duration"));
        reply.addProperty("cost", str(o, "cost"));
        return reply;
    }

    /** Params: apiKey, rate (1-5), type (high_rate, low_rate), message (the reason of a low rate). Closes the order. */
    static JsonObject rate(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        JsonObject o = Backend.activeOrder(c);
        if (o == null || num(o, "state") != 6) return error(1, "You have no finished order to rate");
        int rate = parseInt(r.get("rate"));
        if (rate < 1 || rate > 5) return error(1, "Choose from one to five stars");
        if (rate <= 2 && r.get("message").trim().isEmpty()) return error(1, "Tell us what went wrong");
        o.addProperty("rate", rate);
        o.addProperty("rateMessage", r.get("message"));
        o.addProperty("closed", true);
        JsonObject customer = Backend.customerById(num(o, "customerId"));
        return ok("Thank you! Your rating of " + (customer == null ? "the customer" : str(customer, "name")) + " was sent");
    }

    // ---------------------------------------------------------------- purchase

    /** Params: apiKey, cost (0-999999). At the pick-up of a purchase: 3 → 4, the cost waits for the customer. */
    static JsonObject askPurchase(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        JsonObject o = Backend.activeOrder(c);
        if (o == null) return error(1, cancelledOrder(c) != null ? CANCELLED : "You have no purchase order");
        if (num(o, "type") != 2) return error(1, "You have no purchase order");
        if (num(o, "state") != 3) return error(1, num(o, "state") == 4 ? "The customer has not answered yet" : "You are not at the shop");
        double cost;
        try {
            cost = Double.parseDouble(r.get("cost"));
        } catch (NumberFormatException e) {
            cost = -1;
        }
        if (cost < 0 || cost > 999999) return error(1, "Enter a cost from 0 to 999999");
        o.addProperty("askedCost", money(cost).toPlainString());
        o.addProperty("state", 4);
        return ok("The cost of " + str(o, "askedCost") + " was sent to " + customerName(o));
    }

    /**
     * Params: apiKey, invoice (a Base64 JPEG, with line breaks). Once the customer has accepted
     * the cost (5): keeps the photo, served at the "invoice" URL it replies.
     */
    static JsonObject uploadInvoice(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        JsonObject o = Backend.activeOrder(c);
        if (o == null) return error(1, cancelledOrder(c) != null ? CANCELLED : "You have no purchase order");
        if (num(o, "type") != 2) return error(1, "You have no purchase order");
        if (!str(o, "invoice").isEmpty()) return error(1, "The invoice has already been uploaded");
        if (num(o, "state") != 5) return error(1, "The customer has not accepted the cost yet");
        byte[] picture = picture(r.get("invoice"));
        if (picture == null) return error(1, "The invoice could not be read, please take another photo");
        o.addProperty("invoice", Backend.putFile("invoice-" + num(o, "id") + ".jpg", picture));
        JsonObject reply = ok("Your invoice has been uploaded");
        reply.addProperty("invoice", str(o, "invoice"));
        return reply;
    }

    // ---------------------------------------------------------------- chat

    /** Params: apiKey. The messages of the courier's current order (none without one); "new": the customer's unread ones. */
    static JsonObject getChat(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        JsonObject o = Backend.activeOrder(c);
        JsonArray list = new JsonArray();
        if (o != null) {
            for (JsonElement e : Backend.list("chats")) {
                if (num(e.getAsJsonObject(), "orderId") == num(o, "id")) list.add(chatJson(e.getAsJsonObject(), o));
            }
        }
        JsonObject reply = ok();
        reply.add("list", list);
        return reply;
    }

    /**
     * Params: apiKey, message, or image (a Base64 JPEG). Adds the courier's message to the current
     * order's chat, which marks the customer's messages read, and replies it (CHAT at the top level).
     */
    static JsonObject sendMsg(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        JsonObject o = Backend.activeOrder(c);
        if (o == null) return error(1, cancelledOrder(c) != null ? CANCELLED : "You have no order to chat about");
        String image = "";
        if (r.has("image")) {
            byte[] picture = picture(r.get("image"));
            if (picture == null) return error(1, "The picture could not be read, please take another one");
            image = Backend.putFile("chat-" + Backend.nextId(Backend.list("chats")) + ".jpg", picture);
        } else if (r.get("message").trim().isEmpty()) {
            return error(1, "Type a message first");
        }
        for (JsonElement e : Backend.list("chats")) {
            if (num(e.getAsJsonObject(), "orderId") == num(o, "id")) e.getAsJsonObject().addProperty("new", false);
        }
        JsonObject reply = ok();
        chatJson(addChat(o, str(c, "apiKey"), image.isEmpty() ? r.get("message").trim() : "", image, false), o)
                .entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
        return reply;
    }

    private static JsonObject addChat(JsonObject order, String senderApiKey, String message, String image, boolean unread) {
        JsonObject chat = new JsonObject();
        chat.addProperty("id", Backend.nextId(Backend.list("chats")));
        chat.addProperty("orderId", num(order, "id"));
        chat.addProperty("senderApiKey", senderApiKey);
        chat.addProperty("message", message);
        chat.addProperty("created", Backend.now());
        chat.addProperty("image", image);
        chat.addProperty("new", unread);
        Backend.list("chats").add(chat);
        return chat;
    }

    /** CHAT: "to" is the other side of the courier's chat, the customer (the app shows it by their messages). */
    private static JsonObject chatJson(JsonObject chat, JsonObject order) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(chat, "id"));
        for (String key : new String[]{"senderApiKey", "message"}) o.addProperty(key, str(chat, key));
        o.addProperty("to", customerName(order));
        for (String key : new String[]{"created", "image"}) o.addProperty(key, str(chat, key));
        o.addProperty("new", bool(chat, "new"));
        return o;
    }

    // ---------------------------------------------------------------- Directions

    /**
     * Query: origin, destination ("lat,lng"), waypoints ("lat,lng|lat,lng"), mode, key. A route
     * through the given points in the Directions JSON: one leg per pair of points, each going along
     * the meridian to the next point's latitude and then along the parallel (a step each), with
     * the distance in metres and the duration at the mode's city speed. Points that are not
     * "lat,lng" give status NOT_FOUND and no routes.
     */
    static JsonObject directions(Backend.Request r) {
        // The key parameter is never read, so any key or none gets a route, unlike the Directions
        // service, which answers REQUEST_DENIED without a valid key.
        List<double[]> stops = new ArrayList<>();
        List<String> given = new ArrayList<>();
        given.add(r.get("origin"));
        if (!r.get("waypoints").isEmpty()) given.addAll(List.of(r.get("waypoints").split("\\|")));
        given.add(r.get("destination"));
        JsonObject reply = new JsonObject();
        reply.add("routes", new JsonArray());
        for (String point : given) {
            // Only "lat,lng" text counts as a point here, and anything else answers NOT_FOUND. The
            // Directions service also takes an address as origin, destination or waypoint and
            // geocodes it.
            String[] latLng = point.split(",");
            try {
                stops.add(new double[]{Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])});
            } catch (RuntimeException e) {
                reply.addProperty("status", "NOT_FOUND");
                return reply;
            }
        }
        double speed = r.get("mode").equals("walking") ? 1.4 : r.get("mode").equals("bicycling") ? 4.2 : 8.3;
        JsonArray legs = new JsonArray();
        List<double[]> overview = new ArrayList<>();
        overview.add(stops.get(0));
        for (int i = 0; i + 1 < stops.size(); i++) {
            double[] a = stops.get(i), b = stops.get(i + 1), corner = {b[0], a[1]};
            JsonArray steps = new JsonArray();
            if (!Arrays.equals(a, corner)) steps.add(step(a, corner, speed));
            if (!Arrays.equals(corner, b) || steps.size() == 0) steps.add(step(steps.size() == 0 ? a : corner, b, speed));
            int metres = 0, seconds = 0;
            for (JsonElement s : steps) {
                metres += s.getAsJsonObject().getAsJsonObject("distance").get("value").getAsInt();
                seconds += s.getAsJsonObject().getAsJsonObject("duration").get("value").getAsInt();
                overview.add(location(s.getAsJsonObject().getAsJsonObject("end_location")));
            }
            JsonObject leg = part(a, b, metres, seconds);
            leg.add("steps", steps);
            legs.add(leg);
        }
        JsonObject route = new JsonObject();
        route.add("legs", legs);
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", encode(overview));
        route.add("overview_polyline", polyline);
        route.addProperty("summary", "");
        reply.getAsJsonArray("routes").add(route);
        // The reply has only routes and status. The Directions service also sends
        // geocoded_waypoints, one entry for the origin, each waypoint and the destination.
        reply.addProperty("status", "OK");
        return reply;
    }

    private static JsonObject step(double[] a, double[] b, double speed) {
        int metres = (int) Math.round(metres(a, b));
        JsonObject step = part(a, b, metres, (int) Math.round(metres / speed));
        JsonObject polyline = new JsonObject();
        polyline.addProperty("points", encode(List.of(a, b)));
        step.add("polyline", polyline);
        return step;
    }

    /** distance, duration, start_location, end_location of a leg or step. */
    private static JsonObject part(double[] a, double[] b, int metres, int seconds) {
        JsonObject part = new JsonObject();
        JsonObject distance = new JsonObject();
        distance.addProperty("text", metres < 1000 ? metres + " m" : String.format(Locale.ROOT, "%.1f km", metres / 1000.0));
        distance.addProperty("value", metres);
        part.add("distance", distance);
        JsonObject duration = new JsonObject();
        duration.addProperty("text", Math.max(1, Math.round(seconds / 60.0)) + " mins");
        duration.addProperty("value", seconds);
        part.add("duration", duration);
        part.add("start_location", location(a));
        part.add("end_location", location(b));
        return part;
    }

    private static JsonObject location(double[] p) {
        JsonObject o = new JsonObject();
        o.addProperty("lat", p[0]);
        o.addProperty("lng", p[1]);
        return o;
    }

    private static double[] location(JsonObject o) {
        return new double[]{o.get("lat").getAsDouble(), o.get("lng").getAsDouble()};
    }

    /** Great-circle distance in metres. */
    static double metres(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Google's encoded polyline of the points (1e-5 degrees). */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long delta : new long[]{lat - lastLat, lng - lastLng}) {
                long v = delta < 0 ? ~(delta << 1) : delta << 1;
                while (v >= 0x20) {
                    out.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                out.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    // ---------------------------------------------------------------- helpers

    /** A push's data map as Firebase delivers it: service, title, message and the object as JSON text. */
    private static Map<String, String> push(String service, String title, String message, JsonObject object) {
        Map<String, String> data = new LinkedHashMap<>();
        data.put("service", service);
        data.put("title", title);
        data.put("message", message);
        if (object != null) data.put("object", object.toString());
        return data;
    }

    private static String customerName(JsonObject order) {
        JsonObject customer = Backend.customerById(num(order, "customerId"));
        return customer == null ? "The customer" : str(customer, "name");
    }

    /** The picture of a Base64 text (line breaks allowed), or null if it is not one. */
    private static byte[] picture(String base64) {
        try {
            byte[] picture = Base64.getMimeDecoder().decode(base64);
            return picture.length > 0 && ImageIO.read(new ByteArrayInputStream(picture)) != null ? picture : null;
        } catch (IllegalArgumentException | IOException e) {
            return null;
        }
    }

    /** The courier's current order must be in state from: it moves to state to. */
    static JsonObject step(Backend.Request r, int from, int to, String notThere) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        JsonObject o = Backend.activeOrder(c);
        if (o == null || num(o, "state") != from) return error(1, notThere);
        o.addProperty("state", to);
        return ok();
    }

    /** The open offer to this courier, or null; one that ran out passes on here. */
    static JsonObject offerFor(JsonObject c) {
        for (JsonElement e : Backend.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, "state") != 1 || bool(o, "closed") || num(o, "offeredTo") != num(c, "id")) continue;
            if (elapsed(o) > num(Backend.settings(), "offerSeconds") + GRACE_SECONDS) {
                passOn(o, c);
                return null;
            }
            return o;
        }
        return null;
    }

    /** {"seconds": since the offer, "order": ORDER with its distance}, as set_location and check_count_down send it. */
    private static JsonObject counter(JsonObject offer) {
        JsonObject order = Backend.orderJson(offer);
        order.addProperty("distance", str(offer, "distance"));
        JsonObject counter = new JsonObject();
        counter.addProperty("seconds", (int) Math.min(elapsed(offer), num(Backend.settings(), "offerSeconds")));
        counter.add("order", order);
        return counter;
    }

    private static long elapsed(JsonObject offer) {
        return Math.max(0, (System.currentTimeMillis() - offer.get("offeredAt").getAsLong()) / 1000);
    }

    private static void passOn(JsonObject o, JsonObject c) {
        o.remove("offeredTo");
        o.remove("offeredAt");
        if (!o.has("passedOn")) o.add("passedOn", new JsonArray());
        if (!passedOnBy(o, c)) o.getAsJsonArray("passedOn").add(num(c, "id"));
    }

    private static boolean passedOnBy(JsonObject o, JsonObject c) {
        return o.has("passedOn") && o.getAsJsonArray("passedOn").contains(new JsonPrimitive(num(c, "id")));
    }

    /** The courier's order that the customer cancelled, or null. */
    private static JsonObject cancelledOrder(JsonObject c) {
        for (JsonElement e : Backend.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, "courierId") == num(c, "id") && bool(o, "cancelled")) return o;
        }
        return null;
    }

    /** Whether the request carries a position (the app sends 0,0 before its first fix). */
    private static boolean located(Backend.Request r) {
        try {
            return Double.parseDouble(r.get("latitude")) != 0 || Double.parseDouble(r.get("longitude")) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static void store(JsonObject c, Backend.Request r) {
        c.addProperty("latitude", Double.parseDouble(r.get("latitude")));
        c.addProperty("longitude", Double.parseDouble(r.get("longitude")));
    }

    private static BigDecimal money(double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP);
    }

    static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
