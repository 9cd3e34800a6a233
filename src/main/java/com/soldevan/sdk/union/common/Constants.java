/*
 * Holds the shared int result codes and string keys of the SDK, grouped in nested classes by area:
 * init, pay, user, retry, common HTTP fields, SDK and OS request fields, server response fields,
 * device upload fields and role data. Callers report outcomes with the ints and name parameters or
 * fields with the strings, so editing a string changes the name that is written or looked up. The
 * same int value appears in more than one group, so a code can only be read correctly when its
 * group is known.
 */
package com.soldevan.sdk.union.common;

public class Constants {

	public static final String TAG = "SOLDEVAN";
	
	/**
	 * These top-level failure codes sit outside the Init, Pay and User ranges, and the network
	 * failure here is 241, while User has its own 170.
	 */
	public static final int INTERNAL_ERROR = 240;
	public static final int NET_WORK_REQUEST_FAIL = 241;
	
	public static final class Init {
		
		/**
		 * Init uses 64 and 65, and no Pay or User code takes either value.
		 */
		public static final int INIT_OK = 64;
		public static final int INIT_FAIL = 65;
		
	}
	
	public static final class Pay {
		
		/**
		 * Pay outcomes run from 32 to 37, with PAY_LOGIN_INVALID at 49. The values 32 to 37 also
		 * exist in User, so 32 is both PAY_SUCCESS and BIND_TEL_SUCCESS, and a shared handler must
		 * branch on the source first.
		 */
		public static final int PAY_SUCCESS = 32;
		public static final int PAY_FAIL = 33;
		public static final int PAY_CANCEL = 34;
		public static final int PAY_INPROGRESS = 35;
		public static final int PAY_NET_WORK_ERROR = 36;
		public static final int PAY_UNKNOWN = 37;
		public static final int PAY_LOGIN_INVALID = 49;
		
		/**
		 * The order and QIE codes continue the Pay run at 38 to 41.
		 */
		public static final int GET_ORDER_SUCCESS = 38;
		public static final int GET_ORDER_FAIL = 39;
		
		public static final int QIE_SUCCESS = 40;
		public static final int QIE_FAIL = 41;
		
		/**
		 * MSG has the same string value as User.MSG and Server.MSG.
		 */
		public static final String ORDER = "order";
		public static final String PAY_TYPE = "type";
		public static final String MSG = "msg";
		
		/**
		 * Type is a non-static inner class, yet its compile-time constants are still read as
		 * Constants.Pay.Type.NAME. Every value in Type is distinct, but some equal Pay codes:
		 * HUAWEI_PAY and QIE_SUCCESS are both 40. ALIPAY (111) and ALI_PAY (43) are two separate
		 * values.
		 */
		public class Type {
			public static final int UNION_PAY = 3;
			public static final int WANYIN_PAY = 2;
			public static final int TEN_PAY = 4;
			public static final int HUAWEI_PAY = 40;
			public static final int M4399_PAY = 44;
			public static final int OPPO_PAY = 38; 
			public static final int VIVO_PAY = 39;
			public static final int MI_PAY = 36;
			public static final int YSDK_PAY = 37;
			
			public static final int ZWXPAY_LOCAL = 34;
			public static final int ZWXPAY_H5 = 35;
			public static final int WEIXIN_PAY = 6;
			public static final int ALIPAY = 111;
			public static final int YIBAO_PAY = 5;
			
			public static final int ALI_PAY = 43;
			public static final int MUZHI_PAY = 45;
			public static final int TAN_WAN_PAY = 47;
			public static final int MOKE_PAY = 48;
			public static final int QUICK_PAY = 46;
			public static final int CAOHUA_PAY = 49;
		}
		
	} 
	
	public static final class User {

		/**
		 * GENDER takes MALE (m) or FEMALE (f) as its value.
		 */
		public static final String UID = "uid";
		public static final String AUTHORIZE_CODE = "authorize_code";
		public static final String USER_NAME = "user_name";
		public static final String PASSWORD = "password";
		public static final String AUTO_LOGIN = "auto_login";
		public static final String LAST_LOGIN_TIME = "last_login";
		
		public static final String GENDER = "gender";
		public static final String AVATAR = "avatar";
		public static final String MALE = "m";
		public static final String FEMALE = "f";
		public static final String MSG = "msg";
		public static final String TEL_NUM = "tel_num";
		public static final String SMS_CODE = "sms_code";
		public static final String ACCESS_TOKEN = "access_token";
		public static final String STATUS = "status";
		
		public static final String JH_CHANNEL = "jh_channel_id";
		
		/**
		 * User codes are grouped by flow: 0 to 8 login, 10 to 14 sign-up, 16 to 19 login status,
		 * 21 to 27 SMS, password and quit, 32 to 39 phone binding and real name, and 513 and 514
		 * unbinding.
		 */
		public static final int LOGIN_SUCCESS = 0;
		public static final int LOGIN_FAIL = 1;
		public static final int LOGIN_CANCEL = 2;
		public static final int LOGIN_INPROGRESS = 3;
		public static final int NO_NETWORK = 4;
		public static final int LOGIN_RSP_SUCCESS = 5;
		public static final int LOGIN_RSP_FAIL = 6;
		public static final int TEL_LOGIN_SUCCESS = 7;
		public static final int TEL_LOGIN_FAIL = 8;

		public static final int SIGN_UP_SUCCESS = 10;
		public static final int SIGN_UP_FAIL = 11;
		public static final int SIGN_UP_INPROGRESS = 12;

		public static final int TEL_SIGN_UP_SUCCESS = 13;
		public static final int TEL_SIGN_UP_FAIL = 14;
		
		public static final int STATUS_LOGINED = 16;
		public static final int STATUS_LOGOUT = 17;
		public static final int STATUS_TEL_LOGIN = 18;
		public static final int STATUS_UNKNOWN = 19;
		
		public static final int SEND_SMS_CODE_FAIL = 21;
		public static final int SEND_SMS_CODE_SUCCESS = 22;
		
		public static final int VALIDATE_SMS_CODE_FAIL = 23;
		public static final int VALIDATE_SMS_CODE_SUCCESS = 24;
		
		public static final int RESET_PASSWORD_FAIL = 25;
		public static final int RESET_PASSWORD_SUCCESS = 26;
		
		public static final int QUIT_GAME = 27;
		
		public static final int BIND_TEL_SUCCESS = 32;
		public static final int BIND_TEL_FAIL = 33;
		
		public static final int BINDED_TEL = 35;
		public static final int NO_BIND_TEL = 34;
		
		public static final int REAL_NAME_SUCCESS = 36;
		public static final int REAL_NAME_FAIL = 37;
		
		public static final int REAL_NAME = 38;
		public static final int NO_REAL_NAME = 39;
		
		public static final int UNBIND_TEL_SUCCESS = 513;
		public static final int UNBIND_TEL_FAIL = 514;
		
		/**
		 * This differs from the top-level NET_WORK_REQUEST_FAIL (241), so a check against one
		 * constant will not match the other.
		 */
		public static final int NET_WORK_REQUEST_FAIL = 170;

	}
	public static final class Retry {
		/**
		 * Retry identifiers are strings that name an operation, not numeric codes.
		 */
		public static final String U_GAME = "upload_game";
		public static final String U_START = "upload_start";
		public static final String SIGN_UP = "sign_up";
		public static final String LOGIN = "login";
		public static final String TEL_LOGIN = "tel_login";
		public static final String TEL_REG = "tel_reg";
		public static final String GET_SIGN_UP_INFO = "get_sign_up_info";
	}
	
	/**
	 * Http请求公共参数
	 *
	 */
	public class HttpCommon {
		public static final String SIGN = "sign";
		public static final String TIME_STAMP = "time";
		public static final String EXTRA = "extra_data";
	}
	
	/**
	 * Sdk请求参数
	 *
	 */
	public class Sdk {

		/**
		 * CHANNEL_ID is jh_channel, while User.JH_CHANNEL is jh_channel_id, so the two are
		 * different keys.
		 */
		public static final String APP_ID = "jh_app_id";
		public static final String CHANNEL_ID = "jh_channel";
		public static final String JH_SIGN = "jh_sign";
		public static final String SDK_VERSION = "sdk_version";
		public static final String APP_KEY = "jh_app_key";
		public static final String TDGA_ID = "tdga_id";
	}
	
	/**
	 * Os请求参数
	 *
	 */
	public class OS {

		/**
		 * AD_ID and ANDROID_ID use the same strings as the UpData fields of the same names.
		 */
		public static final String IMEI = "imei";
		public static final String OS = "os";
		public static final String AD_ID = "ad_id";
		public static final String ANDROID_ID = "and_id";
		public static final String IP_ADDR = "ip";
		public static final String DEVICE_ID = "device_id";
		public static final String ANDROID_VERSION = "android_version";
		public static final String DEVICE_NAME = "device_name";
		public static final String ANDROID_SDK_LEVEL = "android_sdk_level";
	}
	/**
	 * Aconf请求参数
	 *
	 */
	public class Aconf {
		public static final String ALIPAY = "a";
		public static final String WXPAY = "w";
	}
	/**
	 * Server返回字段
	 *
	 */
	public class Server {

		public static final String UID = "uid";
		public static final String RET_CODE = "ret";
		public static final String MSG = "msg";
		public static final String CONTENT = "content";
		public static final String USER_NAME = "user_name";
		public static final String ACCESS_TOKEN = "access_token";
		public static final String AUTHORIZE_CODE = "authorize_code";
		public static final String EXPIRE = "expire";
		/**
		 * CODE_OK (1) and CODE_FAIL (0) are the only int values in Server; everything else there
		 * is a string key.
		 */
		public static final int CODE_OK = 1;
		public static final int CODE_FAIL = 0;
		public static final String SMS_CODE = "code";
		public static final String REG_TYPE = "reg_type";
		
		/**
		 * This is stored as the string 4, so comparing it with an int 4 would not match.
		 */
		public static final String REG_TYPE_QUICK = "4";

		public static final String FLOAT_HOME_PAGE = "home_page";
		public static final String FLOAT_NEW_GAME = "new_game";
		public static final String FLOAT_GIFT = "gift";
		public static final String FLOAT_ACCOUNT = "account";
		public static final String FLOAT_WIDGET = "float_widget";
		public static final String FLOAT_ACTIVITY = "activity";

	}
	
	/**
	 * UpData 参数
	 *
	 */
	public class UpData {
		/**
		 * DeviceInfo.deviceParams puts one map entry under each key here, so a new key only shows
		 * up in that map once a matching put is added there.
		 */
		public static final String CHANNEL = "channel";
		public static final String DEVICEID = "deviceid";
		public static final String SCREEN_SIZE = "screen_size";
		public static final String DEVICE_NAME = "device_name";
		public static final String OS_VERSION = "os_version";
		public static final String AD_ID = "ad_id";
		public static final String ANDROID_ID = "and_id";
		public static final String NETWORK = "network";
		public static final String SDK_VERSION = "sdk_version";
		/**
		 * The key string is imsi, yet deviceParams stores the result of getIMEI under it, so
		 * anything reading that map must look up imsi.
		 */
		public static final String IMEI = "imsi";
	}
	
	/**
	 * RoleData 游戏需要上传的角色信息
	 *
	 */
	public class RoleData {
		/**
		 * The field names use mixed case, but every key string is lower case.
		 */
		public static final String UID = "uid";
		public static final String Serverid = "serverid";
		public static final String Roleid = "roleid";
		public static final String Rolename = "rolename";
		public static final String Level = "level";
		public static final String Type = "type";
		public static final String ServerName = "servername";
	}
}
