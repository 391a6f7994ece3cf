/*
 * Shared names for cache regions and header or session keys. AUTH_USER names the cache of per-user
 * detail maps written by AccessUserNameFilter, CACHE_CODE names the cache of per-token permission
 * lists read and written by ExpressionVoter, and SESSION_KEY_USERID and SESSION_KEY_LOGINID are
 * the header names that filter sets for downstream services.
 */
package cn.nortalin.nortalin;

public class AuthServerConstants {

    public static String CACHE_CODE = "codingplatform";

    public static String AUTH_USER = "AUTH_USER";

    public static final String SPLITER = "_#_";

    //////////////////////////////////////////////////////////////////
    // 请求头Key
    //////////////////////////////////////////////////////////////////
    public static final String HOST_HEADER_KEY = "host";

    /**
     * Used as request header names by the Zuul filter, not only as session keys.
     */
    public static final String SESSION_KEY_USERID = "authService.USERID";
    public static final String SESSION_KEY_USERNAME = "authService.USERNAME";
    public static final String SESSION_KEY_LOGINID = "authService.LOGINID";
    public static final String SESSION_KEY_DEPARTID = "authService.DEPARTID";
    public static final String SESSION_KEY_SCOPECODE = "authService.SCOPECODE";
    public static final String SESSION_KEY_UNITSCOPECODE = "authService.UNITSCOPECODE";
    public static final String SESSION_KEY_ROLES = "authService.ROLES";

    public static final String SESSION_KEY_HOST = "authService.HOST";

    public static final String SESSION_KEY_CAPTCHA = "_session_captcha_";
    public static final String SESSION_KEY_CAPTCHA_TIME = "_captcha_generateTime_";

    public static final String SCOPE_CODE_KEY = "SCOPE_CODE";
    public static final String UNIT_SCOPE_CODE_KEY = "UNIT_SCOPE_CODE";
    public static final String SCOPE_NAME_KEY = "ORGANIZATION_NAME";

    public static final String SESSION_KEY_ID = "authService.SESSIONID";
}
