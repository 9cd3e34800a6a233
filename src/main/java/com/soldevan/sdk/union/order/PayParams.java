/*
 * Collects the parameter names used in payment requests. The top-level keys are used by
 * PayEntity.toMap and by the signed order request that PayAction builds. The nested EXTRA_PARAM
 * class names the device fields packed into the extra_data JSON. The values are the wire names
 * sent to the server, so changing one changes the request and, for signed fields, the signed
 * message.
 */
package com.soldevan.sdk.union.order;

public class PayParams {

    public static final String ORDER_ID = "cp_trade_no";
    public static final String SERVER_ID = "server_id";
    public static final String ROLE_ID = "app_role_id";
    public static final String ROLE_NAME = "app_role_name";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String AMOUNT = "total_fee";
    public static final String RATE = "exchange_rate";
    public static final String PAY_INFO = "body";
    public static final String PRODUCT_ID = "product_id";
    public static final String PRODUCT_NAME = "product";
    public static final String NOTIFY_URL = "notify_url";
    public static final String EXTRA = "extra";

    public static final String EXPIRE_IN = "it_b_pay";

    public static final String ORDER_DATA = "order_data";
    public static final String TIME = "time";
    public static final String APP_ID = "jh_app_id";
    public static final String EXTRA_DATA = "extra_data";
    public static final String SIGN = "sign";
    public static final String TYPE = "type";


    /**
     * Although this is an inner class, its members are static final constants, so they are read as
     * PayParams.EXTRA_PARAM.X without any instance.
     */
    public final class EXTRA_PARAM {
        public static final String CHANNEL_ID = "jh_channel";
        public static final String IMEI = "imei";
        public static final String SDK_VERSION = "sdk_version";
        public static final String OS = "os";
        public static final String DEVICE_ID = "device_id";

        public static final String AD_ID = "ad_id";
        public static final String ANDROID_ID = "and_id";
        public static final String ANDROID_SDK_LEVEL = "android_sdk_level";
        public static final String ANDROID_VERSION = "android_version";
        public static final String IP_ADDRESS = "ip_addr";
    }

}
