/*
 * Holds the fixed endpoint addresses for the user, payment and statistics services. URL builds
 * each address by joining one of the three base domains with a path, so changing a domain constant
 * moves every address built on it. URL_2 repeats most of the same addresses as whole literal
 * strings. PAY resolves three payment addresses through getPayUrl when that class is first loaded,
 * and RetryRequest reads URL_2 when it picks a retry address.
 */
package com.soldevan.sdk.union.network;

public final class COMMON_URL {

    /**
     * 数据统计域名
     */
    public static final String BASE_TJ_DOMAIN = "https://tj.game-vendor.example";
    /**
     * 支付域名
     */
    public static final String BASE_PAY_DOMAIN = "https://ipay.game-vendor.example";

    /**
     * 用户域名
     */
    public static final String BASE_USER_DOMAIN = "https://ioauth.game-vendor.example";

    /**
     * Each entry is a base domain plus a path, so the domain constant decides which host answers.
     */
    public static final class URL {

        /**
         * 登录接口
         */
        public static final String LOGIN = COMMON_URL.BASE_USER_DOMAIN + "/oauth/authorize";

        /**
         * 自动登录接口
         */
        public static final String TOKEN_LOGIN = COMMON_URL.BASE_USER_DOMAIN + "/oauth/tokenAuthorize";

        /**
         * 验证码登录接口
         */
        public static final String TEL_LOGIN = COMMON_URL.BASE_USER_DOMAIN + "/oauth/smsAuthorize";

        /**
         * Same address as URL_2.GET_QUICK_SIGN_UP_INFO; the retry logic reads the URL_2 copy, not
         * this one.
         */
        public static final String GET_QUICK_SIGN_UP_INFO = COMMON_URL.BASE_USER_DOMAIN + "/user/quickRegV3";

        /**
         * 获取用户信息域名
         */
        public static final String CHECK_REAL_NAME = COMMON_URL.BASE_USER_DOMAIN + "/user/info";

        /**
         * 注册接口
         */
        public static final String SIGN_UP = COMMON_URL.BASE_USER_DOMAIN + "/user/userRegV3";
        /**
         * 短信注册接口
         */
        public static final String TEL_REG = COMMON_URL.BASE_USER_DOMAIN + "/user/smsReg";
        /**
         * 绑定实名制
         */
        public static final String REAL_NAME = COMMON_URL.BASE_USER_DOMAIN + "/user/bindReal";

        /**
         * 发送验证码
         */
        public static final String SEND_CODE = COMMON_URL.BASE_USER_DOMAIN + "/user/sendCode";

        /**
         * Ends with a slash, so callers append the remaining path to it.
         */
        public static final String TJ_API = COMMON_URL.BASE_TJ_DOMAIN + "/webapp/";

        /**
         * 修改用户信息
         */
        public static final String RESET_PWD = COMMON_URL.BASE_USER_DOMAIN + "/user/changeUserInfo";

        /**
         * 统一修改密码接口
         **/
        public static final String UNION_REST_PASSWORD = COMMON_URL.BASE_USER_DOMAIN + "/user/userChangePwd";

        /**
         * Same text as PAY.URL_PAY and URL_2.URL_PAY, reached here by joining the payment domain
         * with the path.
         */
        public static final String URL_PAY = COMMON_URL.BASE_PAY_DOMAIN + "/index/pay";

        public static final String URL_IS_QIE = COMMON_URL.BASE_PAY_DOMAIN + "/YsdkApi/getPayType";

        /**
         * Ends with a slash, so the caller adds the rest of the path; PAY.PAY_URL and
         * URL_2.PAY_URL hold the same text.
         */
        public static final String PAY_URL = COMMON_URL.BASE_PAY_DOMAIN + "/api/request/";
        public static final String CHECKING_ORDER_URL = COMMON_URL.BASE_PAY_DOMAIN + "/api/backState";

        /**
         * 绑定手机号
         */
        public static final String BIND_TEL = COMMON_URL.BASE_USER_DOMAIN + "/user/bindTel";


        public static final String XQ_YH_SEND_CODE = COMMON_URL.BASE_USER_DOMAIN + "/user/yhSendCode";

        /**
         * 解绑手机号
         */
        public static final String UNBIND_TEL = COMMON_URL.BASE_USER_DOMAIN + "/user/unbindTel";
        /**
         * 检验短信验证码
         */
        public static final String VALIDATE_SMS_CODE = COMMON_URL.BASE_USER_DOMAIN + "/user/checkCode";

        public static final String CHECK_BOUND_PHONE = COMMON_URL.BASE_USER_DOMAIN + "/user/checkBindTel";

        /**
         * Built on the payment domain, unlike the account endpoints around it, which use the user
         * domain.
         */
        public static final String GET_CONFIG = COMMON_URL.BASE_PAY_DOMAIN + "/api/getConfig";
    }

    /**
     * Each field is filled by getPayUrl when PAY is first loaded, giving the same text as the
     * same-named fields in URL and URL_2.
     */
    public static final class PAY {
        public static final String URL_PAY = getPayUrl("URL_PAY");
        public static final String PAY_URL = getPayUrl("PAY_URL");
        public static final String CHECKING_ORDER_URL = getPayUrl("CHECKING_ORDER_URL");
    }

    /**
     * Literal copies of most URL entries, so they do not follow the base domain constants. SIGN_UP
     * here differs by an extra /slave path segment, and TOKEN_LOGIN, TJ_API, XQ_YH_SEND_CODE and
     * GET_CONFIG have no copy.
     */
    public static final class URL_2 {

        /**
         * Same text as URL.LOGIN, but fixed here rather than built from BASE_USER_DOMAIN.
         */
        public static final String LOGIN = "https://ioauth.game-vendor.example/oauth/authorize";

        /**
         * 验证码登录接口
         */
        public static final String TEL_LOGIN = "https://ioauth.game-vendor.example/oauth/smsAuthorize";

        /**
         * RetryRequest.getSign_Up_Info_Url returns this address for every resend of type
         * get_sign_up_info.
         */
        public static final String GET_QUICK_SIGN_UP_INFO = "https://ioauth.game-vendor.example/user/quickRegV3";

        /**
         * 获取用户信息域名
         */
        public static final String CHECK_REAL_NAME = "https://ioauth.game-vendor.example/user/info";

        /**
         * 注册接口
         */
        public static final String SIGN_UP = "https://ioauth.game-vendor.example/user/userRegV3/slave";
        /**
         * 短信注册接口
         */
        public static final String TEL_REG = "https://ioauth.game-vendor.example/user/smsReg";
        /**
         * 绑定实名制
         */
        public static final String REAL_NAME = "https://ioauth.game-vendor.example/user/bindReal";

        /**
         * 发送验证码
         */
        public static final String SEND_CODE = "https://ioauth.game-vendor.example/user/sendCode";

        /**
         * 修改用户信息
         */
        public static final String RESET_PWD = "https://ioauth.game-vendor.example/user/changeUserInfo";

        /**
         * 统一修改密码接口
         **/
        public static final String UNION_REST_PASSWORD = "https://ioauth.game-vendor.example/user/userChangePwd";

        public static final String URL_PAY = "https://ipay.game-vendor.example/index/pay";

        public static final String URL_IS_QIE = "https://ipay.game-vendor.example/YsdkApi/getPayType";

        /**
         * Ends with a slash; callers append the rest of the path.
         */
        public static final String PAY_URL = "https://ipay.game-vendor.example/api/request/";
        public static final String CHECKING_ORDER_URL = "https://ipay.game-vendor.example/api/backState";

        /**
         * 绑定手机号
         */
        public static final String BIND_TEL = "https://ioauth.game-vendor.example/user/bindTel";
        /**
         * 解绑手机号
         */
        public static final String UNBIND_TEL = "https://ioauth.game-vendor.example/user/unbindTel";
        /**
         * 检验短信验证码
         */
        public static final String VALIDATE_SMS_CODE = "https://ioauth.game-vendor.example/user/checkCode";

        public static final String CHECK_BOUND_PHONE = "https://ioauth.game-vendor.example/user/checkBindTel";

    }

    /**
     * Maps a field name to its payment address by exact, case-sensitive match; for example
     * getPayUrl("PAY_URL") returns the api/request/ address. A null type throws
     * NullPointerException, because a switch on a String calls its hashCode.
     */
    public static String getPayUrl(String type) {
        String returnStr = "";
        switch (type) {
            case "URL_PAY":
                returnStr = "https://ipay.game-vendor.example/index/pay";
                break;
            case "PAY_URL":
                returnStr = "https://ipay.game-vendor.example/api/request/";
                break;
            case "CHECKING_ORDER_URL":
                returnStr = "https://ipay.game-vendor.example/api/backState";
                break;
            default:
                returnStr = "URL_PAY";
                break;
        }
        return returnStr;
    }

}
