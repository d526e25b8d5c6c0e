/*
 * Integer event codes shared by AlexNotificationManager and its observers, grouped by source:
 * screen actions, map and purchase steps, database loads, chat and push messages. Receivers see
 * only the number, so a new code needs a value that no other constant here already has.
 */
package com.selvevik.alexrunner.alexNotifications;

public interface NotificationMessageEVENT {

    //front
    public static final int NETWORK = 14217;
    /**
     * Declaration order does not follow value: CHECK_APIKEY is 14219, but LOGIN, declared after
     * it, is 14218, so read the values when picking a new number.
     */
    public static final int CHECK_APIKEY = 14219;
    public static final int LOGIN = 14218;
    public static final int FORGET_PASSWORD = 14220;
    public static final int LOGOUT = 14221;
    public static final int CREATE_CREDITCARD = 14222;
    public static final int REMOVE_CREDITCARD = 14223;
    public static final int FAQ = 14224;
    public static final int FAQ_CATEGORIES = 14225;
    public static final int CONTACT_SUPPORT = 14226;
    public static final int ABOUT = 14227;
    public static final int HISTORY = 14228;
    public static final int FINANCIAL = 14229;
    public static final int ADD_PROFILE_IMAGE = 14230;
    public static final int DELETE_VEHICLE = 14231;
    public static final int CHOOSE_VEHICLE = 14232;
    public static final int CHANGE_NUMBER = 14233;
    public static final int UPDATE_PROFILE_DATA = 14234;
    public static final int ADD_VEHICLE = 14235;
    public static final int VERIFY_EMAIL = 14236;
    public static final int VERIFY_ACCOUNT = 14237;
    public static final int RESEND_SMS = 14238;
    public static final int SET_LOCATION = 14239;
    public static final int SET_ONLINE = 14240;
    public static final int SET_OFFLINE = 14240;
    public static final int SEND_MSG = 14241;
    public static final int ACCEPT_TASK = 14242;
    public static final int NEXT_RUNNER = 14243;
    public static final int ARRIVE = 14244;
    public static final int FINISH = 14245;
    public static final int LEFT = 14246;
    public static final int RATE = 14247;
    /**
     * GPS, like NETWORK, is sent by AlexNotificationManager with a boolean payload.
     */
    public static final int GPS = 14248;
    public static final int NOTIFICATIONS = 14249;
    public static final int ASK_PURCHASE = 14250;
    public static final int UPLOAD_INVOICE = 14251;
    public static final int GET_CHAT = 14252;
    /**
     * Uses a six-digit value beside the purchase codes rather than the 142xx range of its group.
     */
    public static final int CHANGE_PASSWORD = 934205;

    //map
    public static final int MAP_IDLE_FRESH = 93430;
    public static final int MAP_IDLE_NOT_FRESH = 93431;
    public static final int MAP_ACCEPT_TASK = 93432;
    public static final int MAP_ARRIVED_DELIVERY = 93433;
    /**
     * MAP_ARRIVED_PURCHASE is 93436, which places it numerically after MAP_FINISHED rather than
     * between the arrival and left codes.
     */
    public static final int MAP_ARRIVED_PURCHASE = 93436;
    public static final int MAP_LEFT = 93434;
    public static final int MAP_FINISHED = 93435;
    public static final int PURCHASE_ASK_COST = 934200;
    public static final int PURCHASE_CONFIRMATION = 934201;
    public static final int PURCHASE_SEND_RESET = 934202;
    public static final int PURCHASE_INVOICE_UPLOADED = 934203;
    /**
     * LOCATION travels with the Location passed to onLocationChanged.
     */
    public static final int LOCATION = 934204;

    //db
    public static final int ABOUT_DB = 93412;
    public static final int FAQ_DB = 93413;
    public static final int FAQ_CATEGORY_DB = 93414;

    //chat
    public static final int SET_CHAT = 142100;
    /**
     * SET_CHAT carries a list of Chat, and CHAT carries a single new Message.
     */
    public static final int CHAT = 142101;

    //push
    public static final int CANCEL_ORDER = 934101;
    /**
     * Push codes run from 934100 to 934106, and each is sent with the string map of the matching
     * AlexNotificationManager method.
     */
    public static final int CONVERSATION = 934100;
    public static final int REQUEST_TASK = 934102;
    public static final int OFF_LINE = 934103;
    public static final int PURCHASE_AMOUNT_RESPONSE = 934104;
    public static final int NOTIFICATION = 934105;
    public static final int SURGE_HOUR = 934106;
    /**
     * COUNTER sits in the 9342xx range and carries a map with Object values; CHECK_COUNTER and
     * FIRECHECK are not sent by AlexNotificationManager.
     */
    public static final int COUNTER = 934207;
    public static final int CHECK_COUNTER = 934206;
    public static final int FIRECHECK = 934208;

}
