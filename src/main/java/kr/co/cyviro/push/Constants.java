/*
 * String keys shared by PushConfig and PushCore. They cover the SharedPreferences file and its
 * entry names, manifest metadata names, element names in the decoded configuration XML, and the
 * form field names of the device-info POST. The last one is the prefix that marks a successful
 * server reply.
 */
package kr.co.cyviro.push;

public class Constants {
    /**
     * PROPERTY_REG_ID, PROPERTY_APP_VERSION, DEVICE_REG_ID and ADVERTISING_REG_ID are entries in
     * the PREFERENCES_NAME file, written together by PushCore.storeRegistrationId.
     */
    public static String PROPERTY_REG_ID                      = "registration_id";
    public static String PROPERTY_APP_VERSION                 = "appVersion";
    /**
     * Manifest meta-data name that PushCore.setSenderId reads to get the GCM sender ID.
     */
    public static String PROPERTY_SENDER_ID                   = "kr.co.cyviro.push.senderId";
    public static String DEVICE_REG_ID                       = "device_id";
    public static String ADVERTISING_REG_ID                   = "advertising_id";

    public static String PREFERENCES_NAME                     = "CyviroPreferences";
    /**
     * Boolean preference that is set only after an INSERT request gets a success reply; once it is
     * true, PushCore sends UPDATE instead of INSERT.
     */
    public static String IS_SENT_DEVICE_INFO_FOR_PUSH_IN_PREFERENCES  = "_isSentDeviceInfoForWisePush";

    /**
     * Method name searched for by reflection among ContextCompat's declared methods before the
     * READ_PHONE_STATE check runs.
     */
    public static String METHOD_NAME_CHECK_SELF_PERMISSION    = "checkSelfPermission";

    public static String CONTENT_LANGUAGE_EN_US            = "en-US";
    public static String URL_PARAMS_TOKEN                  = "token";
    public static String URL_PARAMS_DEVICE_ID              = "deviceId";
    public static String URL_PARAMS_ADVERTISING_ID         = "advertisingId";
    public static String URL_PARAMS_DEVICE_TP              = "deviceTp";
    public static String URL_PARAMS_DEVICE_TP_ANDROID      = "android";
    public static String URL_PARAMS_TIMEZONE               = "tz";
    public static String URL_PARAMS_COUNTRY                = "cntr";
    public static String URL_PARAMS_LANGUAGE               = "lng";
    public static String URL_PARAMS_PHONE_MODEL            = "phone";
    public static String URL_PARAMS_OS                     = "os";
    public static String URL_PARAMS_TELECOM                = "teleCom";

    /**
     * Manifest meta-data holding the Base64 text that PushConfig unpacks into XML; TAG_STRING and
     * TAG_INTEGER are the element names it then scans.
     */
    public static String META_CYVIRO_KEY              = "CyviRoKey";
    public static String TAG_STRING                        = "string";
    public static String TAG_INTEGER                       = "integer";

    /**
     * These are matched case-insensitively against each element's name attribute; "cusNo" is both
     * a config name here and a form field name below.
     */
    public static String PUSH_CONFIG_TARGET_URI            = "trkHost";
    public static String PUSH_CONFIG_SERVICE_NO            = "appServiceNo";
    public static String PUSH_CONFIG_CUSTOMER_NO           = "cusNo";

    public static String URL_PARAMS_PROFILE_NO             = "pfno";
    public static String URL_PARAMS_CUSTOMER_NO            = "cusNo";

    /**
     * PushCore treats a reply as success when its body starts with this code.
     */
    public static String RESPONSE_CODE_SUCCESS             = "RES001";
}
