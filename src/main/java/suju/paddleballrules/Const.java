/*
 * Names the server actions and app settings shared across the app. Fields of an interface are
 * implicitly public, static and final, so every value here is a compile-time constant that code
 * reads as Const.NAME.
 */
package suju.paddleballrules;

public interface Const {

    String GOOGLE_PROJECT_ID = "YOUR_GOOGLE_PROJECT_ID";

    String TAG               = "paddleballrules";
    boolean DEBUG     = false;

    int TIME_OUT = 180;

    int MAX_LIST_CNT = 50;

    // constants
    String API_LOGIN                 = "login";
    /**
     * Each API_ value names a server action. The activities send it as request parameter r, as
     * getRules and getFaqs do.
     */
    String API_SIGNUP                 = "signup";
    String API_GET_STATES               = "getStates";
    String API_GET_CITIES               = "getCities";
    String API_GET_PARKS               = "getParks";
    String API_SET_TOKEN             = "setToken";
    String API_MODIFY_PASSWORD = "modifyPassword";
    String API_GET_RULES             = "getRules";
    String API_GET_FAQS              = "getFaqs";
    String API_GET_PROMOS = "getPromos";
    String API_GET_EVENTS = "getEvents";
    String API_GET_REGISTERED_PLAYERS = "getRegisteredPlayers";
    String API_GET_REGISTRATION_STATUS = "getRegistrationStatus";
    String API_GET_CONFIG = "getConfig";
    String API_PLAYER_EVENT_REGISTER = "playerEventRegister";
    String API_GET_SPORTS = "getSports";
    String API_SET_QA = "setQA";
    String API_SEND_EMAIL = "email";

    String API_SET_USPA_MEMBERSHIP = "setUspaMembership";

    String SERVER_URL = "https://www.sportsclub.example/members/api/?";
}
