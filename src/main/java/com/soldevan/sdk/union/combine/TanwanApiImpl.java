/*
 * Connects the union SDK's channel interface to the XxAPI channel SDK. Init requests three
 * permissions, then starts XxAPI with one shared listener, which routes every channel result to
 * the ICallback most recently stored by mainInit, channelLogin/switchAccount, onChannelPay or
 * quit. A login result is first checked by an HTTP POST to the union server, and only then is the
 * login callback told the outcome. Payment first places an order with the union server and opens
 * the XxAPI pay only with the returned order number. All role reports go through one builder that
 * also remembers the last role map so it can be reported again on exit, and the Activity lifecycle
 * calls are forwarded to XxAPI.
 */
package com.soldevan.sdk.union.combine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ibingniao.loopj.android.http.RequestParams;
import com.ibingniao.loopj.android.http.TextHttpResponseHandler;
import com.xinxin.game.sdk.XXPayParams;
import com.xinxin.game.sdk.XXUserExtraData;
import com.xinxin.game.sdk.XxSDKCallBack;
import com.xinxin.game.sdk.verify.XxUser;
import com.xinxin.gamesdk.XxAPI;
import com.xinxin.gamesdk.net.model.ExtensionBean;
import com.xinxin.gamesdk.net.status.XxBaseInfo;
import com.xinxin.gamesdk.utils.permissions.callback.XxPermissionCallbackAdapter;
import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.SimpleApiAdapter;
import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.MyCommon;
import com.soldevan.sdk.union.common.SdkInfo;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.network.AsyncHttpClientInstance;
import com.soldevan.sdk.union.order.PayAction;
import com.soldevan.sdk.union.order.PayEntity;
import com.soldevan.sdk.union.ui.SplashScreenActivity;
import com.soldevan.sdk.union.util.HttpParam;

import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class TanwanApiImpl extends SimpleApiAdapter {

	private static String URL_TAN_WAN_LOGIN_VERIFY ="https://ioauth.union-sdk.example/Login/tanwan";
	
	/**
	 * Each callback is stored when its flow starts and read later from mXxSDKCallBack; each field
	 * holds only the latest caller, so a second login before the first reply replaces the first
	 * callback.
	 */
	ICallback xqInitCallback;
	ICallback xqPayCallback;
	ICallback xqLoginCallback;
	ICallback xqQuitCallback;//退出sdk
	ICallback xqLoginOutCallback;//注销账号

	/**
	 * Set on every xqTwRoleUpload call; while it is still null, onExitResult sends no exit report.
	 */
	private HashMap<String, Object> lastRoleInfo;//记录上次上报的角色信息
	/**
	 * The single listener handed to XxAPI.initSDK in mainInit; every channel result arrives here
	 * and is forwarded through the stored callback fields, so each field must be set before its
	 * matching XxAPI call.
	 */
	XxSDKCallBack mXxSDKCallBack=new XxSDKCallBack() {
		
		// 退出游戏操作结果回调
		@Override
		public void onExitResult(boolean exit) {
			// A cancelled exit (false) reports nothing, as the quit page's continue button does.
			if (!exit) {
				return;
			}
			//上报角色数据
			if (null!=lastRoleInfo) {
				// Resends the last reported role with data type 5 (exit) before the quit callback
				// fires.
				xqTwRoleUpload(lastRoleInfo, 5);
			}
			
			xqQuitCallback.onFinished(Constants.User.QUIT_GAME, null);
		}

		@Override
		public void onExtension(ExtensionBean extensionBean) {
			//VIP等级支付回调函数

		}

		// 初始化结果回调
		@Override
		public void onInitResult(int code) {
			// The channel SDK's success is 1. Any other code is passed on, and UnionSDK reports it
			// as a failed init (65).
			xqInitCallback.onFinished(code == 1 ? UnionSDK.CHANNEL_INIT_SUCCESS : code, null);
		}

		// The token and user id are not passed on directly; TanwanVerifyLogin posts them to the
		// union server and reports the outcome to the stored login callback.
		@Override
		public void onLoginResult(XxUser user) {
			// 登录回调，到服务器验证登录
			TanwanVerifyLogin(user, xqLoginCallback);
		}

		// No stored callback is called here; the action com.xq.game.switch is broadcast through
		// the init context, so the return to login depends on a receiver registered for that
		// action.
		@Override
		public void onLogoutResult(int code) {
			 //用于注销回调接口.发送广播将用户回退到登录页面
			Intent logoutIntent=new Intent();
			logoutIntent.setAction("com.xq.game.switch");
			UnionSDK.getInstance().getInitContext().sendBroadcast(logoutIntent);
		}

		// 支付回调
		@Override
		public void onPayResult(int arg0) {
			// Only channel codes 10, 11 and 33 are translated (to 32, 33 and 34); any other code
			// leaves the pay callback uncalled.
			if(arg0 == 10) {
				xqPayCallback.onFinished(32, null);
			} else if(arg0 == 11) {
				xqPayCallback.onFinished(33, null);
			} else if(arg0 == 33) {
				xqPayCallback.onFinished(34, null);
			}
		}
		
	};

	

	@Override
	public void appInit(Context context) {
		XxAPI.getInstance().printVersion();
	}
	
	@Override
	public void channelLogin(final Activity activity, final ICallback callback) {
		// The callback is stored inside the UI-thread runnable, just before login starts, so it is
		// in place before any login reply can arrive.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				xqLoginCallback = callback;
				XxAPI.getInstance().login(activity);
			}
		});
	}
	
	/**
	 * type参数（1、为创建角色上报）
	 * **/
	@Override
	public void initRoleInfo(HashMap<String, Object> roleInfo) {
		
		// A type of "1" sends two reports (create, then select role), "0" sends one enter-game
		// report, and any other string sends nothing.
		String createRoleType=(String) roleInfo.get("type");
		//此参数为0时，不调入创建角色接口    ，1 ：创建角色上报
		if (createRoleType.equals("1")) {
			xqTwRoleUpload(roleInfo, 1);//创建角色
			xqTwRoleUpload(roleInfo, 3);//选择角色
		}
		if (createRoleType.equals("0")) {//0:进入游戏上报
			xqTwRoleUpload(roleInfo, 2);
		}
		
	}
	/**
	 * 更新角色信息
	 * **/
	@Override
	public void updataRoleInfo(HashMap<String, Object> roleInfo) {
		// Level changes and other updates are reported with data type 4.
		xqTwRoleUpload(roleInfo, 4);
	}
	@Override
	public void mainInit(final Activity activity,int orientation, final ICallback initCallback) {
		
			int screenOrientation;
		// LANDSCAPE (6) maps to screen orientation 1. Every other value maps to 0.
		if (SdkInfo.LANDSCAPE==orientation) {
			 screenOrientation = 1;
		}else {
			 screenOrientation=0;
		}
		XxAPI.getInstance().setScreenOrientation(screenOrientation);
		// Stored before permissions are requested because the init result arrives later through
		// onInitResult.
		xqInitCallback = initCallback;
		String[] permissions = { "android.permission.READ_PHONE_STATE",
				"android.permission.WRITE_EXTERNAL_STORAGE",
				"android.permission.READ_EXTERNAL_STORAGE"};
		/**
		 * 请求敏感权限 
		 */
		XxAPI.getInstance().requestPermissions(activity, permissions, new XxPermissionCallbackAdapter() {
			
			// Only hasPermission is overridden, so XxAPI.initSDK runs only after the permissions
			// are granted, using the saved instance state held by UnionSDK.
			@Override
			public void hasPermission() {
				/**
				 * 申请权限成功，打开初始化
				 */
				XxAPI.getInstance().initSDK(activity, UnionSDK.getInstance().savedInstanceState, mXxSDKCallBack);
			}
			
		}); 
		
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		XxAPI.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 先向联运服务器下单，再用联运订单号到渠道下单
	 * @param activity
	 * @param payEntity
	 * @param callback
	 */
	@Override
	public void onChannelPay(final Activity activity, PayEntity payEntity, final ICallback callback) {
		// Stored before the order request so that both the order-failure branches below and
		// onPayResult report to the same callback.
		xqPayCallback = callback;
		//先上传订单
		PayAction.requestOrder(activity, 47, payEntity.toMap(), new ICallback() {
			
			@Override
			public void onFinished(int retCode, JSONObject data) {
				android.util.Log.i("SOLDEVAN", "TAN_WAN_PAY下单接口返回============" + " requestOrder, retCode: " + retCode + ", data: " + data);
				switch (retCode) {
				// 38 means the union order was created; its content carries jh_order_sn, the union
				// order number that links the channel payment to it.
				case 38:
					//请求成功
					JSONObject content = data.optJSONObject("content");
					String orderNum = content.optString("jh_order_sn");
					content.optString("jh_notify_url");
					//设置渠道订单
					XXPayParams tanwanInfo = new XXPayParams();
					tanwanInfo.setBuyNum(1);
					tanwanInfo.setCoinNum(100);
					// The extension joins the channel app id and the union order number with a
					// pipe, as appId|orderSn.
					tanwanInfo.setExtension( XxBaseInfo.gAppId + "|" + orderNum);
					// The price is the entity amount divided by 100, so an amount of 600 gives a
					// price of 6.
					tanwanInfo.setPrice(payEntity.getAmount()/100);
					tanwanInfo.setProductId(payEntity.getProductId());
					tanwanInfo.setProductName(payEntity.getProductName());
					tanwanInfo.setProductDesc(payEntity.getPayInfo());
					tanwanInfo.setRoleId(payEntity.getRoleId());
					tanwanInfo.setRoleLevel(1);
					tanwanInfo.setRoleName(payEntity.getRoleName());
					tanwanInfo.setServerId(payEntity.getServerId());
					tanwanInfo.setServerName(payEntity.getServerId());
					tanwanInfo.setVip("vip1");
					//渠道下单
					XxAPI.getInstance().pay(activity, tanwanInfo);
					
					break;
				// 39 is an order refusal and maps to 33, the same code onPayResult uses for
				// channel code 11.
				case 39:
					//下单失败
					xqPayCallback.onFinished(33, SDKManager.jsonMsg("下单失败"));
					break;

				// Any other reply code reports 36 with a network error message.
				default:
					//其它原因失败
					xqPayCallback.onFinished(36, MyCommon.jsonMsg("网络异常~"));
					break;
				}
			}
		});
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		XxAPI.getInstance().onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Activity activity) {
		// The launcher hook runs only for the splash activity; onCreate of other activities is
		// ignored.
		if (activity instanceof SplashScreenActivity) {
			Log.d("onCreate当前为：SplashScreenActivity" + "===执行XxAPI.getInstance().onLauncherCreate(activity)");
			XxAPI.getInstance().onLauncherCreate(activity);
		}

	}

	@Override
	public void onDestroy(Activity activity) {
		XxAPI.getInstance().onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Matching is by class-name substring, so any component whose class name contains
		// SplashScreenActivity is forwarded.
		String act = intent.getComponent().getClassName();
		if (act.contains("SplashScreenActivity")) {
			Log.d("onNewIntent当前为：" + act + "===执行XxAPI.getInstance().onLauncherNewIntent(intent)");
			XxAPI.getInstance().onLauncherNewIntent(intent);
		}
	}

	@Override
	public void onPause(Activity activity) {
		// Unlike the other lifecycle hooks, onPause runs the adapter's default first and then
		// forwards to XxAPI.
		super.onPause(activity);
		XxAPI.getInstance().onPause();
	}

	@Override
	public void onRestart(Activity activity) {
		XxAPI.getInstance().onRestart();
	}

	@Override
	public void onResume(Activity activity) {
		XxAPI.getInstance().onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		XxAPI.getInstance().onSaveInstanceState(outState);
	}

	@Override
	public void onStart(Activity activity) {
		XxAPI.getInstance().onStart();
	}

	@Override
	public void onStop(Activity activity) {
		XxAPI.getInstance().onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		XxAPI.getInstance().onWindowFocusChanged(hasFocus);
	}

	@Override
	public void quit(final Activity activity, ICallback callback) {
		// onExitResult reports to this stored callback once the channel exit returns true.
		xqQuitCallback = callback;
		//联运退出流程回调后，调用渠道退出接口
		UnionSDK.getInstance().xqQuit(activity, new ICallback() {
			
			@Override
			public void onFinished(int retCode, JSONObject data) {
				
				// The channel exit is opened whatever retCode the union quit flow returns.
				XxAPI.getInstance().exit(activity);
			}
		});
		
	}
	/**
	 * 切换账号时重新登录
	 * **/
	@Override
	public void switchAccount(final Activity activity, final ICallback callback) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Same flow as channelLogin: the new callback replaces the stored one, and the
				// result arrives through onLoginResult.
				xqLoginCallback = callback;
				XxAPI.getInstance().login(activity);
			}
		});
	}
	
	/**
	 * 角色信息上报
	 * dataType 1：创建 2：进入游戏3；选择角色、4、升级、5、退出
	 **/
	private void xqTwRoleUpload(HashMap<String, Object> roleInfo, int dataType) {

		// Remembered before the report is built so that onExitResult can resend this role.
		lastRoleInfo = roleInfo;
		// Only server id, role name, level and role id come from the map, cast to strings; every
		// other field is a fixed default or null.
		XXUserExtraData extraData = new XXUserExtraData();
		// 数据类型：1:角色创建、2:进入游戏、3:选择角色、4:升级、5:退出
		
		extraData.setDataType(dataType);
		// 所在的服务器ID
		extraData.setServerID((String) roleInfo.get("serverid"));
		// 所在的服务器名
		extraData.setServerName(null);
		// 角色名
		extraData.setRoleName((String) roleInfo.get("rolename"));
		// 角色等级
		extraData.setRoleLevel((String) roleInfo.get("level"));
		// 角色ID
		extraData.setRoleID((String) roleInfo.get("roleid"));
		// 角色所拥有游戏币的数量，字符串类型
		extraData.setMoneyNum("0");
		// 角色创建的时间
		extraData.setRoleCreateTime(0);
		// 角色所在的公会Id
		extraData.setGuildId(null);
		// 角色所在的公会名
		extraData.setGuildName(null);
		// 角色所在的公会等级
		extraData.setGuildLevel(null);
		// 角色是否是公会长
		extraData.setGuildLeader(null);
		// 角色所拥有的战力数量
		extraData.setPower(0);
		// 角色所拥有的职业ID
		extraData.setProfessionid(0);
		// 角色所拥有的职业
		extraData.setProfession("无");
		// 角色所拥有的性别
		extraData.setGender("无");
		// 角色所拥有的专业角色ID
		extraData.setProfessionroleid(0);
		// 角色所拥有的专业角色名称
		extraData.setProfessionrolename("无");
		// 角色所拥有的VIP等级
		extraData.setVip(0);
		
		
		// Sent through the init context held by UnionSDK, so no activity is needed.
		XxAPI.getInstance().submitExtendData(UnionSDK.getInstance().getInitContext(), extraData);
	}
	
	/**
	 * 验证登录并获取其他参数
	 * @param user
	 * @param callback
	 */
	private void TanwanVerifyLogin(XxUser user, final ICallback callback) {
		
		// The request carries the union ids (jh_app_id, jh_channel, and device data as a JSON
		// string in extra_data) together with the channel credentials (app_id, token, uid) for the
		// server to verify.
		String app_id = SDKManager.getInstance().getAppKey();
		String jh_channel = SDKManager.getInstance().getChannelId();
		HashMap<String, Object> extra_data = new HashMap<>();
		//获取设备和渠道信息
		extra_data.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());
		extra_data.put("android_version", SDKManager.getInstance().getAndroidVersion());
		extra_data.put("device_id", SDKManager.getInstance().getDeviceId());
		extra_data.put("device_name", SDKManager.getInstance().getDeviceName());
		extra_data.put("imei", SDKManager.getInstance().getIMEI());
		extra_data.put("ad_id", SDKManager.getInstance().getADID());
		extra_data.put("and_id", SDKManager.getInstance().getAndroidID());
		extra_data.put("os", "Android");
		extra_data.put("jh_channel", SDKManager.getInstance().getChannelId());
		extra_data.put("sdk_version", SDKManager.getInstance().getMySDKVersion());
		String extraDatas = HttpParam.map2JsonString(extra_data);
		RequestParams requestParams = new RequestParams();
		
		requestParams.put("jh_app_id", app_id);
		requestParams.put("jh_channel", jh_channel);
		requestParams.put("extra_data", extraDatas);
		
		requestParams.put("app_id", XxBaseInfo.gAppId);
		requestParams.put("token", user.getToken());
		requestParams.put("uid", user.getUserID());

		AsyncHttpClientInstance.post(URL_TAN_WAN_LOGIN_VERIFY, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A network failure reports LOGIN_FAIL with the throwable text appended to the
				// message.
				com.soldevan.sdk.union.common.Log.d("devuser,请求失败:"+throwable.toString());
				callback.onFinished(Constants.User.LOGIN_FAIL, MyCommon.jsonMsg("错误9100：tanwan验证登录失败，网络出错啦~"+ throwable.toString()));
            }

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				com.soldevan.sdk.union.common.Log.d("当前线程3:" + Thread.currentThread());
				com.soldevan.sdk.union.common.Log.d("devuser,请求成功:"+response);
				try {
					// The body is parsed twice, once for content and once for ret; a missing ret
					// defaults to 0 and so counts as failure.
					JSONObject content = new JSONObject(response).optJSONObject("content");
					int ret = new JSONObject(response).optInt("ret", 0);
					// On ret 1 the callback receives the server's user_name, password and code
					// (renamed authorize_code) instead of the channel's own user data.
					if (ret == 1) {
						String user_name = content.optString("user_name");
						String password = content.optString("password");
						String authorize_code = content.optString("code");

						JSONObject channelData = new JSONObject();
						channelData.put("uid", null);
						channelData.put("user_name", user_name);
						channelData.put("password", password);
						channelData.put("authorize_code", authorize_code);
						callback.onFinished(Constants.User.LOGIN_SUCCESS, channelData);
					} else {
						JSONObject channelData = new JSONObject();
						// The server's msg is passed on, with a default message when it is absent.
						channelData.put("msg", content.optString("msg", "~登录失败~"));
						callback.onFinished(Constants.User.LOGIN_FAIL, channelData);
					}
				} catch (Exception e) {
					// Any parse or JSON error also reports LOGIN_FAIL, with the exception message
					// appended.
					e.printStackTrace();
					com.soldevan.sdk.union.common.Log.e("parser server response json exception, error=" + e.getMessage());
					callback.onFinished(Constants.User.LOGIN_FAIL, SDKManager.jsonMsg("错误9100：tanwan验证登录失败，" + e.getMessage()));
				}
			}

		});
	}


}
