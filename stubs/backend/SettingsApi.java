// Stands in for the app's server, which is not available: the settings requests (profile,
// picture, vehicles, phone number).
package backend;

/**
 * Registration point for: update_profile_data ("/api/tasker/profile/update"), add_profile_image
 * ("/api/tasker/profile/upload-picture-profile", Backend.putFile serves the picture),
 * change_number ("/api/tasker/profile/change-phone-number"), add_vehicle
 * ("/api/tasker/profile/create-vehicle"), choose_vehicle ("/api/tasker/set-vehicle"),
 * delete_vehicle ("/api/tasker/profile/delete-vehicle"). State: each courier's fields and
 * "vehicles", "vehicleTypes" in seed.json; Backend.vehicleJson gives the VEHICLE shape.
 */
final class SettingsApi {

    private SettingsApi() {
    }

    static void register() {
    }
}
