// Stands in for the app's server, which is not available: the order requests (map, delivery,
// purchase, chat) and the Directions routes.
package backend;

/**
 * Registration point for: set_location, online, offline, check_count_down, accept_task,
 * next_runner, arrive, left, ask_purchase, upload_invoice, finish, rate, get_chat, send_msg
 * (paths "/api/<tag>", as the interactors send them) and the Directions URL of
 * DrawLineInteractor/CalculateArrayPoints (host maps.googleapis.com, e.g.
 * "/maps/api/directions/json"). State: "orders", "customers", "chats" in seed.json;
 * Backend.activeOrder and Backend.orderJson give the ORDER shape.
 */
final class OrderApi {

    private OrderApi() {
    }

    static void register() {
    }
}
