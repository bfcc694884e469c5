package suju.paddleballrules.utils;

/**
 * Keys of the "rules" preferences that the screens, the app and the GCM service share.
 */
public class Constants {

    public static final String PREF_IS_LOGINED = "is_logined";
    public static final String PREF_PLAYER_ID = "player_id";
    public static final String PREF_USPA_MEMBERSHIP_STATUS = "uspa_membership_status";
    public static final String PREF_USPA_PAYPAL_EMAIL = "uspa_paypal_email";
    public static final String PREF_USPA_MEMBERSHIP_FEE_AMOUNT = "uspa_membership_fee_amount";
    public static final String PREF_USPA_MEMBERSHIP_FEE_ID = "uspa_membership_fee_id";

    /**
     * Settings: the API server's address (Const.SERVER_URL when unset) and the payment server's.
     */
    public static final String PREF_SERVER_URL = "server_url";
    public static final String PREF_PAYMENT_SERVER_URL = "payment_server_url";
}
