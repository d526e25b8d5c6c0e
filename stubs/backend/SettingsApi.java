// Stands in for the app's server, which is not available: the settings requests (profile,
// picture, vehicles, phone number).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static backend.Backend.error;
import static backend.Backend.num;
import static backend.Backend.ok;
import static backend.Backend.str;

/**
 * update_profile_data, add_profile_image, change_number, add_vehicle, choose_vehicle,
 * delete_vehicle. Each changes the courier (name, email, unit, image, phone, vehicle, and the
 * "vehicles" list, whose ids are the type ids of "vehicleTypes"), so a later check_api_key or
 * login answers the changed profile. Pictures are kept with Backend.putFile and served from
 * /media/; the courier's "pictures" counts them, so each upload gets a new URL.
 */
final class SettingsApi {

    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    private static final Pattern PHONE = Pattern.compile("^\\+44\\d{10}$");

    private SettingsApi() {
    }

    static void register() {
        Backend.route("/api/tasker/profile/update", SettingsApi::updateProfile);
        Backend.route("/api/tasker/profile/upload-picture-profile", SettingsApi::uploadPicture);
        Backend.route("/api/tasker/profile/change-phone-number", SettingsApi::changeNumber);
        Backend.route("/api/tasker/profile/create-vehicle", SettingsApi::addVehicle);
        Backend.route("/api/tasker/set-vehicle", SettingsApi::chooseVehicle);
        Backend.route("/api/tasker/profile/delete-vehicle", SettingsApi::deleteVehicle);
    }

    /** Params: apiKey, name, email, phone (the stored one, not changed here), unit (1 miles, 2 km). */
    static JsonObject updateProfile(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        String name = r.get("name").trim(), email = r.get("email").trim();
        if (name.isEmpty()) return error(1, "Please enter your name");
        if (!EMAIL.matcher(email).matches()) return error(1, "Please enter a valid email");
        JsonObject other = Backend.courierByEmail(email);
        if (other != null && other != c) return error(1, "This email is used by another account");
        if (!r.get("unit").equals("1") && !r.get("unit").equals("2")) return error(1, "Please choose miles or kilometers");
        c.addProperty("name", name);
        c.addProperty("email", email);
        c.addProperty("unit", Integer.parseInt(r.get("unit")));
        return ok("Your profile has been updated");
    }

    /** Params: apiKey, photo (a Base64 JPEG, with line breaks). Replies the picture's URL as "path". */
    static JsonObject uploadPicture(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        byte[] picture;
        try {
            picture = Base64.getMimeDecoder().decode(r.get("photo"));
            if (picture.length == 0 || ImageIO.read(new ByteArrayInputStream(picture)) == null) picture = null;
        } catch (IllegalArgumentException | IOException e) {
            picture = null;
        }
        if (picture == null) return error(1, "The picture could not be read, please try another one");
        int n = num(c, "pictures") + 1;
        c.addProperty("pictures", n);
        String url = Backend.putFile("courier-" + num(c, "id") + "-" + n + ".jpg", picture);
        c.addProperty("image", url);
        JsonObject reply = ok("Your picture has been updated");
        reply.addProperty("path", url);
        return reply;
    }

    /** Params: apiKey, phone ("+44" and 10 digits). */
    static JsonObject changeNumber(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        String phone = r.get("phone");
        if (!PHONE.matcher(phone).matches()) return error(1, "Please enter a valid UK mobile number");
        if (Backend.activeOrder(c) != null) return error(1, "You can't change your number during an order");
        for (JsonElement e : Backend.list("couriers")) {
            if (e.getAsJsonObject() != c && str(e.getAsJsonObject(), "phone").equals(phone)) {
                return error(1, "This number is used by another account");
            }
        }
        c.addProperty("phone", phone);
        return ok("Your phone number has been changed");
    }

    /** Params: apiKey, vehicleId (type 1-5), color, model, number, insuranceNumber, drivingLicense. */
    static JsonObject addVehicle(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        int type = id(r.get("vehicleId"));
        if (Backend.byId("vehicleTypes", type) == null) return error(1, "Please choose a vehicle type");
        JsonArray vehicles = c.getAsJsonArray("vehicles");
        if (Backend.byId(vehicles, type) != null) return error(1, "You already have a " + Backend.vehicleTitle(type).toLowerCase());
        JsonObject v = new JsonObject();
        v.addProperty("id", type);
        for (String key : new String[]{"model", "color", "number", "insuranceNumber", "drivingLicense"}) {
            // a runner or a bike needs no papers; a scooter, car or van needs them all
            if (type >= 3 && r.get(key).trim().isEmpty()) return error(1, "Please fill in every detail of the vehicle");
            v.addProperty(key, r.get(key).trim());
        }
        v.addProperty("active", true);
        vehicles.add(v);
        JsonObject reply = ok("Your " + Backend.vehicleTitle(type).toLowerCase() + " has been added");
        reply.add("object", Backend.vehicleJson(v));
        return reply;
    }

    /** Params: apiKey, vehicleId (one of the courier's vehicles). */
    static JsonObject chooseVehicle(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        int type = id(r.get("vehicleId"));
        if (Backend.byId(c.getAsJsonArray("vehicles"), type) == null) return error(1, "Please add this vehicle before you choose it");
        if (Backend.activeOrder(c) != null) return error(1, "You can't change your vehicle during an order");
        c.addProperty("vehicle", type);
        return ok("You are now using your " + Backend.vehicleTitle(type).toLowerCase());
    }

    /** Params: apiKey, id (the vehicle's type id). The vehicle in use can't be removed. */
    static JsonObject deleteVehicle(Backend.Request r) {
        JsonObject c = r.courier();
        if (c == null) return Backend.unknownKey();
        int type = id(r.get("id"));
        JsonArray vehicles = c.getAsJsonArray("vehicles");
        JsonObject v = Backend.byId(vehicles, type);
        if (v == null) return error(1, "This vehicle was already removed");
        if (num(c, "vehicle") == type) return error(1, "You are using this vehicle, choose another one before you remove it");
        vehicles.remove(v);
        return ok("Your " + Backend.vehicleTitle(type).toLowerCase() + " has been removed");
    }

    private static int id(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
