// Stands in for the app's server, which is not available: the history, earnings and payment-card
// requests.
package backend;

/**
 * Registration point for: history (no "error" key, "List"), financial, create_creditcard
 * ("/api/credit-card/create"), remove_creditcard ("/api/credit-card/delete"). State: the closed
 * "orders" of a courier, "payouts", each courier's "cards", settings.historyPageSize and
 * settings.currencyCode in seed.json; Backend.cardJson gives the CARD shape.
 */
final class HistoryApi {

    private HistoryApi() {
    }

    static void register() {
    }
}
