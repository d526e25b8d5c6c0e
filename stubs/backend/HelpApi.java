// Stands in for the app's server, which is not available: the help requests (FAQ, about, contact
// support, notifications).
package backend;

/**
 * Registration point for: faq_categories, faq (param id), about (no "error" key, "text"),
 * contact_support (success is error 1 with a message containing "sent"), notifications. State:
 * "faqCategories" (each with "questions"), "about", "supportMessages", "notifications"
 * (courierId 0 = every courier) in seed.json.
 */
final class HelpApi {

    private HelpApi() {
    }

    static void register() {
    }
}
