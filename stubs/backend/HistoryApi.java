// Stands in for the app's server, which is not available: the history, earnings and payment-card
// requests.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

import cardprocessor.CardProcessor;

import static backend.Backend.bool;
import static backend.Backend.error;
import static backend.Backend.num;
import static backend.Backend.ok;
import static backend.Backend.str;

/**
 * history (no "error" key, "List"), financial, create_creditcard ("/api/credit-card/create"),
 * remove_creditcard ("/api/credit-card/delete"). State: the closed "orders" of a courier,
 * "payouts", each courier's "cards", settings.historyPageSize and settings.currencyCode in
 * seed.json; Backend.cardJson gives the CARD shape.
 */
final class HistoryApi {

    private HistoryApi() {
    }

    static void register() {
        Backend.route("/api/history", HistoryApi::history);
        Backend.route("/api/financial", HistoryApi::financial);
        Backend.route("/api/credit-card/create", HistoryApi::createCard);
        Backend.route("/api/credit-card/delete", HistoryApi::removeCard);
    }

    /** Params: apiKey, page (1-based). The courier's closed orders, newest first, a page at a time. */
    static JsonObject history(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        int page;
        try {
            page = Integer.parseInt(r.get("page"));
        } catch (NumberFormatException e) {
            return error(1, "The page is not a number");
        }
        List<JsonObject> orders = closedOrders(c);
        orders.sort(Comparator.comparing((JsonObject o) -> Backend.parseDate(str(o, "created"))).reversed());
        int size = num(Backend.settings(), "historyPageSize");
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; page > 0 && i < Math.min(page * size, orders.size()); i++) {
            list.add(historyJson(orders.get(i), c));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("numberOfPages", Math.max(1, (orders.size() + size - 1) / size));
        reply.add("List", list);
        return reply;
    }

    /**
     * Params: apiKey, weekNumber, year. The week is counted as the phone's Calendar counts
     * WEEK_OF_YEAR (the default locale's first day of the week; this stand-in runs in the app's
     * JVM), in UTC like the seed's dates. Rows: each trip finished that week (its cost) and each
     * payout ("-"), by date; credit is the trips' sum less the payouts'.
     */
    static JsonObject financial(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        int week, year;
        try {
            week = Integer.parseInt(r.get("weekNumber"));
            year = Integer.parseInt(r.get("year"));
        } catch (NumberFormatException e) {
            return error(1, "The week is not valid");
        }
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        cal.clear();
        cal.setWeekDate(year, week, cal.getFirstDayOfWeek());
        ZonedDateTime start = cal.toInstant().atZone(ZoneOffset.UTC), end = start.plusDays(7);

        List<JsonObject> rows = new ArrayList<>();
        BigDecimal credit = BigDecimal.ZERO;
        for (JsonObject o : closedOrders(c)) {
            if (within(str(o, "endDate"), start, end)) {
                rows.add(row("+", str(o, "cost"), str(o, "endDate")));
                credit = credit.add(new BigDecimal(str(o, "cost")));
            }
        }
        for (JsonElement e : Backend.list("payouts")) {
            JsonObject p = e.getAsJsonObject();
            if (num(p, "courierId") == num(c, "id") && within(str(p, "date"), start, end)) {
                rows.add(row("-", str(p, "amount"), str(p, "date")));
                credit = credit.subtract(new BigDecimal(str(p, "amount")));
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> Backend.parseDate(str(o, "date"))));
        JsonArray list = new JsonArray();
        rows.forEach(list::add);

        JsonObject reply = ok();
        reply.addProperty("weekNumber", week);
        reply.addProperty("year", String.valueOf(year));
        reply.addProperty("startDate", Backend.date(start));
        reply.addProperty("endDate", Backend.date(end.minusSeconds(1)));
        reply.addProperty("credit", credit.setScale(2, RoundingMode.HALF_UP).toPlainString());
        reply.addProperty("currencyCode", str(Backend.settings(), "currencyCode"));
        reply.add("list", list);
        return reply;
    }

    /** Params: apiKey, stripeToken (the card processor's token). Stores the card it names. */
    static JsonObject createCard(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        CardProcessor.Card token = CardProcessor.readToken(r.get("stripeToken"));
        if (token == null) return error(1, "Your card could not be read, please try again");
        int brand = token.brand.equals(CardProcessor.VISA) ? 1 : token.brand.equals(CardProcessor.MASTERCARD) ? 2 : 3;
        JsonArray cards = c.getAsJsonArray("cards");
        for (JsonElement e : cards) {
            JsonObject card = e.getAsJsonObject();
            if (str(card, "last4").equals(token.last4) && num(card, "brand") == brand
                    && num(card, "expMonth") == token.expMonth && num(card, "expYear") == token.expYear) {
                return error(1, "This card is already saved");
            }
        }
        // Card ids are unique over every courier's cards.
        int id = 0;
        for (JsonElement e : Backend.list("couriers")) id = Math.max(id, Backend.nextId(e.getAsJsonObject().getAsJsonArray("cards")));
        JsonObject card = new JsonObject();
        card.addProperty("id", id);
        card.addProperty("last4", token.last4);
        card.addProperty("expMonth", token.expMonth);
        card.addProperty("expYear", token.expYear);
        card.addProperty("brand", brand);
        cards.add(card);
        JsonObject reply = ok("Your card ending in " + token.last4 + " has been added");
        reply.add("object", Backend.cardJson(card));
        return reply;
    }

    /** Params: apiKey, id. Removes the courier's card with that id. */
    static JsonObject removeCard(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        JsonArray cards = c.getAsJsonArray("cards");
        JsonObject card = Backend.byId(cards, parseInt(r.get("id")));
        if (card == null) return error(1, "This card is not saved on your account");
        cards.remove(card);
        return ok("Your card ending in " + str(card, "last4") + " has been removed");
    }

    private static List<JsonObject> closedOrders(JsonObject c) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement e : Backend.list("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (num(o, "courierId") == num(c, "id") && bool(o, "closed")) orders.add(o);
        }
        return orders;
    }

    /** HISTORY item: the order with its costs, vehicle title and the courier as "tasker". */
    private static JsonObject historyJson(JsonObject o, JsonObject c) {
        JsonObject h = new JsonObject();
        h.addProperty("id", num(o, "id"));
        h.addProperty("state", num(o, "state"));
        h.addProperty("rate", num(o, "rate"));
        h.addProperty("type", String.valueOf(num(o, "type")));
        for (String key : new String[]{"mapSmall", "mapLarge", "startPointAddress", "endPointAddress", "startDate", "endDate",
                "created", "distanceCost", "durationCost", "distance", "duration", "cost", "runnerCommission", "purchasedCost"}) {
            h.addProperty(key, str(o, key));
        }
        JsonObject vehicle = new JsonObject();
        vehicle.addProperty("title", Backend.vehicleTitle(num(o, "vehicle")));
        h.add("vehicle", vehicle);
        JsonObject tasker = new JsonObject();
        tasker.addProperty("name", str(c, "name"));
        tasker.addProperty("image", str(c, "image"));
        h.add("tasker", tasker);
        return h;
    }

    private static JsonObject row(String type, String amount, String date) {
        JsonObject row = new JsonObject();
        row.addProperty("type", type);
        row.addProperty("amount", amount);
        row.addProperty("date", date);
        return row;
    }

    private static boolean within(String date, ZonedDateTime start, ZonedDateTime end) {
        if (date.isEmpty()) return false;
        ZonedDateTime t = Backend.parseDate(date);
        return !t.isBefore(start) && t.isBefore(end);
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
