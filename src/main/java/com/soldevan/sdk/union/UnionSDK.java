/*
 * Acts as a singleton facade that a game calls for init, login, quit, payment, role reporting and
 * lifecycle events, forwarding most calls to the SDKApiDelegate built in the constructor and
 * choosing between the channel path and the internal XQ path. Initialisation must come first: init
 * checks phone permissions, runs delegate.mainInit, then xqInit, and records the first Activity in
 * initContext. invokeAction, onPay and the lifecycle hooks check initContext before doing their
 * own work. isCombine picks the login, quit, switch-account and float-widget paths from a stored
 * dv value or a debug override. Static fields hold the contexts, the switch-account callback and
 * the isLoginView, isBackground and isFloatWidgetShowed flags shared across calls.
 */
package com.soldevan.sdk.union;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.ibingniao.loopj.android.http.TextHttpResponseHandler;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Constants;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.MyCommon;
import com.soldevan.sdk.union.common.SdkInfo;
import com.soldevan.sdk.union.iapi.IAppStatus;
import com.soldevan.sdk.union.iapi.ICallback;
import com.soldevan.sdk.union.network.IntenetUtil;
import com.soldevan.sdk.union.order.PayAction;
import com.soldevan.sdk.union.order.PayEntity;
import com.soldevan.sdk.union.statistics.UploadData;
import com.soldevan.sdk.union.ui.ActivityContainer;
import com.soldevan.sdk.union.ui.SignUpPromptFragment;
import com.soldevan.sdk.union.ui.floatwidget.FloatButtonView;
import com.soldevan.sdk.union.ui.floatwidget.FloatWindowSmallView;
import com.soldevan.sdk.union.ui.floatwidget.ScreenUtils;
import com.soldevan.sdk.union.util.XQSDKHelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * SDK管理类(提供渠道内部调用更多的接口)
 */
@SuppressLint("NewApi")
public class UnionSDK implements IAppStatus {
	
	/**
	 * Created once in the private constructor as ChannelSDKApiImpl; nearly every public method
	 * sets its XQSDKHelper flag and then forwards to it.
	 */
	public SDKApiDelegate delegate;			// 渠道SDK官方接口实现

	/**
	 * Set by appInit; static, so it is shared with code that has no Activity at hand.
	 */
	public static Context appContext;		// 全局上下文
	/**
	 * Set by onShowFloatWidget just before the float window is posted to that Activity's UI
	 * thread.
	 */
	private static Activity floatContext;   // 设置悬浮框的上下文
	/**
	 * Set by init to the first Activity passed. A non-null value is the sign that init has run,
	 * and later init calls are ignored while it is set. It also supplies the context for network
	 * type, screen size and login token saving.
	 */
	private static Activity initContext;
	/**
	 * Recorded by xqLogin on each login attempt.
	 */
	private static Activity loginContext;

	/**
	 * Replaced by each showLoading call and dismissed through handler.
	 */
	private ProgressDialog progressDialog;
	
	/**
	 * Error code that delegate.mainInit must report for init to go on to xqInit; any other code
	 * ends init with INIT_FAIL.
	 */
	public static int CHANNEL_INIT_SUCCESS = 1;
	/**
	 * When true, a successful init stores dv "1", so isCombine later treats the game as combined
	 * unless a debug login value is set.
	 */
	public boolean isOnlyTest = false;      // 是否是公测游戏
	
	/**
	 * Must be true for onShowFloatWidget to do anything, and gates the float window calls in
	 * onDestroy, onStop and onCloseFloatWidget.
	 */
	private boolean isFloatWidgetAble = false;     // 是否接入寻趣悬浮框sdk
	
	/**
	 * Created eagerly, so the constructor and its delegate exist as soon as the class is loaded.
	 */
	private static final UnionSDK instance = new UnionSDK();
	
	/**
	 * The only dv value that isCombine treats as combined.
	 */
	public static final String IS_COMBINE = "1";  // 是否聚合sdk，1表示聚合
	
	/**
	 * Stays null until setSwitchingAccountCallBack is called; while it is null, switchingAccount
	 * only shows a toast, so it must be set before any account switch.
	 */
	private static ICallback saCallBack;  // 用于存储切换帐号的回调函数

	// 设置是否已经登录界面
	private static boolean isLoginView = false;

	// 设置是否后台切换到前台的记录值
	private static boolean isBackground = false;

	// 设置是否已经初始化了悬浮窗
	private static boolean isFloatWidgetShowed = false;

	/**
	 * Private so that getInstance always returns the single eager instance.
	 */
	private UnionSDK() {
		delegate = new ChannelSDKApiImpl();
	}

	/**
	 * Static, so it can run before the game holds the instance; it stores the context and hands it
	 * to the delegate through the singleton.
	 */
	public static void appInit(Context context) {
		Log.sdk("当前sdk版本: 4.5.0");
		XQSDKHelper.APPINIT = true;
		appContext = context;
		UnionSDK.getInstance().delegate.appInit(context);
	}
	
	public static UnionSDK getInstance() {
		return instance;
	}
	
	/**
	 *  获取dv,判断是否为聚合渠道。
	 * @param context  上下文
	 */
	private boolean isCombine( Context context ){
		 // xqInit stores "1" when no dv exists, so after init a first run counts as combined.
		 String dv = UserManager.getInstance().getDV(context);
		 String isInner = SdkInfo.getInstance().debugLogin(context);
		 // A non-empty debug login value overrides dv. "soldevan" selects the internal login (returns
		 // false), and any other non-empty value selects the channel login. Without it, only a dv
		 // of exactly "1" counts as combined.
		 if (isInner.length() > 0) {
			 Toast.makeText(context, "当前为的dv值为内部测试模式！", Toast.LENGTH_LONG).show();
			 Log.b("当前内测的dv值：" + dv);
			 return !isInner.equals("soldevan");
		 }
		 Log.b("当前dv值："+ dv);
		 // Example: dv "1" gives true; dv "0", "01" or null gives false. The null check comes
		 // first so a missing dv does not throw.
		 return dv!=null && dv.equals(IS_COMBINE);
	}
	
	/**
	 * Reports a game-start event: channel, device, screen, network and SDK details are gathered
	 * into a map and uploaded under the app key. Both outcomes are only logged, so a failed upload
	 * changes nothing else.
	 */
	private void updateStartGame(final Activity activity) {
		String appKey = SdkInfo.getInstance().getAppKey();
		String network = IntenetUtil.getNetworkType(activity);
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("channel", SDKManager.getInstance().getChannelId());
		params.put("deviceid", SDKManager.getInstance().getDeviceId());
		params.put("screen_size", ScreenUtils.getScreen(activity));
		params.put("device_name", SDKManager.getInstance().getDeviceName());
		params.put("os_version", SDKManager.getInstance().getAndroidVersion());
		params.put("ad_id", SDKManager.getInstance().getADID());
		params.put("and_id", SDKManager.getInstance().getAndroidID());
		params.put("network", network);
		params.put("sdk_version", SDKManager.getInstance().getMySDKVersion());
		params.put("imsi",SDKManager.getInstance().getIMEI());
		Log.sdk("updateStartGame上报游戏启动事件--START："+params.toString());
		UploadData.uploadStartGame(appKey, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.d("updateStartGame Failuer");
				Log.sdk("updateStartGame上报游戏启动事件--START--失败："+throwable.toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
			
				Log.sdk("updateStartGame上报游戏启动事件--START--成功");
				Log.d("updateStartGame Success");
			}
		});
	}
	
	/**
	 * 寻趣内部初始化
	 */
	private void xqInit( final Activity activity, int orientation, final ICallback callback ) {
		// Only the three sensor orientations are kept; any other value, for example
		// SCREEN_ORIENTATION_PORTRAIT, is stored as SCREEN_ORIENTATION_SENSOR_LANDSCAPE.
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
				orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ||
				orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
			SdkInfo.getInstance().setOrientation(orientation);
		} else {
			SdkInfo.getInstance().setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		
		// Log output is switched on or off here, before SDKManager.init runs.
		if ( SDKManager.isDebugEnble(activity) ) {
			Log.enableLog();
		}else{
			Log.disableLog();
		}
		
		SDKManager.getInstance().init(activity, new ICallback() {

			@Override
			public void onFinished(int error, JSONObject data) {
				// Once SDKManager init reports back, a missing dv is stored as "1"; the error and
				// data are then passed on unchanged.
				String dv = UserManager.getInstance().getDV(activity);
	  			Log.b("当前dv值："+dv);
				if( dv == null ){
					UserManager.getInstance().saveDV(activity, "1");
				}
				
				callback.onFinished(error, data);
			}
			
		});
		
		// Posted one second later on a Handler of the calling thread, so the start report and the
		// online-time retry do not run inline with init.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				updateStartGame(activity);
				
				// 重试上报在线时长
				UploadData.retryOnlineTime(activity);
			}
		}, 1000);
	}

	/**
	 * Posts runnable with no delay; it sends message 1 to handler, whose handleMessage dismisses
	 * progressDialog. With no dialog shown, nothing happens.
	 */
	public void dismissLoading() {
		handler.postDelayed(runnable, 0);
	}
	
	public Activity getInitContext() {
		return initContext;
	}
	
	public Activity getLoginContext() {
		return loginContext;
	}

	public void handleIntent(Intent intent){
		XQSDKHelper.ON_HANDLE_INTENT = true;
		// Sets IS_LAUNCHER_INVOKE_ON_HANDLEINTENT only when the first category in the set's
		// iteration order contains "LAUNCHER"; a null category set skips the check.
		Set<String> categories = intent.getCategories();
		if (categories != null) {
			// 只检查第一个category
			Iterator<String> iterator = categories.iterator();
			if (iterator.hasNext() && iterator.next().contains("LAUNCHER")) {
				XQSDKHelper.IS_LAUNCHER_INVOKE_ON_HANDLEINTENT = true;
			}
		}
		delegate.handleIntent(intent);
	}
	
	/**
	 * Kept from the last init call; the three-argument init passes null.
	 */
	public Bundle savedInstanceState = null;
	/**
	 * 初始化，可选择是否展示加载动画
	 */
	public void init(final Activity activity, final int orientation, Bundle savedInstanceState,
						 final boolean isNeedLoading, final ICallback callback) {
		// Everything after the permission check runs in its callback, whatever error that callback
		// reports.
		this.savedInstanceState = savedInstanceState;
		XQSDKHelper.INIT = true;
		XQSDKHelper.getInstance().checkPhonePermission(activity, new ICallback() {
			@Override
			public void onFinished(int error, JSONObject data) {
				// initContext is set before mainInit is called, so a second init that arrives
				// while the first is still running is ignored as well.
				if (initContext == null) {		// 未初始化
					Log.b("UnionSDK初始化-orientation:" + orientation);
					initContext = activity;

					// 展示默认的的加载动画
					if (isNeedLoading) {
						showLoading(activity, "初始化中...");
					}

					// Order: channel init first, then xqInit only on CHANNEL_INIT_SUCCESS. The
					// loading dialog is dismissed on both outcomes before the game callback runs.
					delegate.mainInit(activity, orientation, new ICallback() {

						@Override
						public void onFinished(int error, JSONObject data) {
							if (error == CHANNEL_INIT_SUCCESS) {
								UnionSDK.this.xqInit(activity, orientation, new ICallback() {

									@Override
									public void onFinished(int error, JSONObject data) {
										dismissLoading();
										// 设置是否公测版本
										if (UnionSDK.this.isOnlyTest) {
											// Runs after xqInit's own dv default, so a test build
											// always ends init with dv "1".
											UserManager.getInstance().saveDV(activity, "1");
										}
										callback.onFinished(error, data);
									}

								});
							} else {
								dismissLoading();
								// The channel's error code and data are replaced here by INIT_FAIL
								// and a fixed message.
								callback.onFinished(Constants.Init.INIT_FAIL, UnionSDK.this.jsonData("初始化失败：1011"));
							}
						}
					});

				} else {
					Log.b("UnionSDK init， 忽略重复初始化");
				}
			}
		});
	}
	
	@Override
	public void init(Activity activity, int orientation, ICallback callback) {
		// Interface entry point: no saved state, and the loading dialog is shown.
		init(activity, orientation, null, true, callback);
	}
	
	/**
	 * The role data goes to the delegate first and is then uploaded with the same device map that
	 * updateStartGame builds. initContext supplies the network type and screen size, so init must
	 * have run.
	 */
	public void initRoleInfo(HashMap<String, Object> params) {
		XQSDKHelper.INIT_ROLE_INFO = true;
		delegate.initRoleInfo(params);
		// 上报事件
		String appKey = SdkInfo.getInstance().getAppKey();
		String network = IntenetUtil.getNetworkType(initContext);
		
		HashMap<String, Object> deviceParams = new HashMap<String, Object>();
		deviceParams.put("channel", SDKManager.getInstance().getChannelId());
		deviceParams.put("deviceid", SDKManager.getInstance().getDeviceId());
		deviceParams.put("screen_size", ScreenUtils.getScreen(initContext));
		deviceParams.put("device_name", SDKManager.getInstance().getDeviceName());
		deviceParams.put("os_version", SDKManager.getInstance().getAndroidVersion());
		deviceParams.put("ad_id", SDKManager.getInstance().getADID());
		deviceParams.put("and_id", SDKManager.getInstance().getAndroidID());
		deviceParams.put("network", network);
		deviceParams.put("sdk_version", SDKManager.getInstance().getMySDKVersion());
		deviceParams.put("imsi",SDKManager.getInstance().getIMEI());
		Log.sdk("initRoleInfo上报事件--GAME:"+deviceParams.toString());
		UploadData.uploadLoginInfo(appKey, deviceParams, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.d("initRoleInfo Failuer");
				Log.sdk("initRoleInfo上报事件GAME--失败："+throwable.toString());
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.d("initRoleInfo Success");
				Log.sdk("initRoleInfo上报事件GAME--成功");
			}
		});
	}
	
	/**
	 * Always returns an object with a "msg" key: the given text, or "" for null or empty input.
	 * Example: jsonData(null) gives {"msg":""}, and jsonData("x") gives {"msg":"x"}.
	 */
	public JSONObject jsonData( String msg ) {
		JSONObject data = new JSONObject();
		
		try {
			data.put("msg","");
			
			if ( !TextUtils.isEmpty(msg) ) {
				data.put("msg",msg);
			}
		} catch (Exception e) {
		}
		
		return data;
	}

	// 显示加载动画窗口
	public void showLoading(Activity activity, String text) {
		// The dialog cannot be cancelled by the user; it stays until dismissLoading runs.
		progressDialog = new ProgressDialog(activity, 0);
		progressDialog.setCancelable(false);
		progressDialog.setMessage(text);
		progressDialog.show();
	}

	public void invokeAction(Activity activity, int actionType, Bundle bundle, ICallback callback) {

		// Action 35 (quit) is allowed before init. Any other action is retried every 2000 ms on a
		// Handler of the calling thread until init has set initContext, and the callback is called
		// only once a retry gets through.
		if (initContext == null && actionType != 35) {
			new Handler().postDelayed(new Runnable(){

				public void run() {
					Log.d("sdk未初始化完成，正在重试登录");
					UnionSDK.this.invokeAction(activity, actionType, bundle, callback);
				}

			}, 2000);
			return;
		}

		// Example: 33 picks channel or internal login by isCombine, and 35 picks channel quit or
		// xqQuit. Every other code, 34 included, goes to ActivityContainer with the game callback.
		switch (actionType) {
		case 33:
			XQSDKHelper.LOGIN = true;
			Log.sdk("调用登录ActionType.LOGIN");
			if (isCombine(activity)) {
				// The wrapping callback passes error and data through unchanged.
				delegate.channelLogin(activity, new ICallback() {
					@Override
					public void onFinished(int error, JSONObject data) {
						callback.onFinished(error, data);
					}
				});
			} else {
				xqLogin(activity, actionType, bundle, new ICallback() {
					@Override
					public void onFinished(int error, JSONObject data) {
						callback.onFinished(error, data);
					}
				});
			}
			break;
		case 34:
			ActivityContainer.invokeAction(activity, actionType, bundle, new ICallback() {
				@Override
				public void onFinished(int error, JSONObject data) {
					callback.onFinished(error, data);
				}
			});
			break;
		case 35:
			XQSDKHelper.QUIT = true;
			Log.sdk("调用sdk退出接口");
			if (isCombine(activity)) {
				// When the channel quit ends, the float widget is closed and online time uploaded.
				// The game then gets QUIT_GAME with null data, whatever error the channel
				// reported.
				delegate.quit(activity, new ICallback() {
					
					@Override
					public void onFinished(int error, JSONObject data) {
						// 关闭悬浮窗
						UnionSDK.getInstance().onCloseFloatWidget();
	
						UploadData.uploadOnlineTime();
						XQSDKHelper.printApiInfo();
						callback.onFinished(Constants.User.QUIT_GAME, null);
	
					}
				});
			} else {
				xqQuit(activity, callback);
			}
		
			break;
		default:
			ActivityContainer.invokeAction(activity, actionType, bundle, callback);
			break;
		}
	}
	
	/**
	 * isLoginView keeps a second login UI from opening while one is shown: it is set before the UI
	 * opens and cleared in the result callback. While it is true, or when
	 * SignUpPromptFragment.isLogin is false, no UI is shown and the callback is not called.
	 */
	public void xqLogin(Activity context, int actionType, Bundle bundle, final ICallback callback) {
		loginContext = context;
		Log.d("invoke Login");
        if( !isLoginView ) {
        	if (SignUpPromptFragment.isLogin) {			// 是否默认显示登录
                isLoginView = true;

                Log.d("invoke Login, show ui");
                ActivityContainer.invokeAction(context, actionType, bundle, new ICallback() {
					@Override
					public void onFinished(int error, JSONObject data) {
						isLoginView  = false;
						callback.onFinished(error, data);
					}
                });
        	}
        } else {
            Log.d("invoke Login, not show ui");
        }
	}
	
	/**
	 * 自己的退出接口
	 */
	public void xqQuit(final Activity activity, final ICallback callback) {
		// Opens the internal quit UI via action 35; whatever it returns, the game gets QUIT_GAME
		// with null data.
		ActivityContainer.invokeAction(activity, 35, null, new ICallback() {
			
			@Override
			public void onFinished(int error, JSONObject data) {
				XQSDKHelper.printApiInfo();
				callback.onFinished(Constants.User.QUIT_GAME, null);
			}
		});
	}

    public void onPay(final Activity activity, final PayEntity payEntity, final ICallback callback) {
		XQSDKHelper.ON_PAY = true;
    	// The access token is copied into the entity before the init check, so getUserInfo must
    	// return a user even when init has not run.
    	payEntity.setAccessToken(UserManager.getInstance().getUserInfo().getAccessToken());

    	if( initContext != null ) {
        	// 发起请求2001
        	PayAction.getIsQie(activity, "" + payEntity.getAmount(), new ICallback() {
				
				@Override
				public void onFinished(int error, JSONObject data) {
					Log.d("请求2001成功："+data+"---0 为聚合支付");
					
					// 判断是否走聚合支付 
					String isCombinePayment = "0";
					// isCombinePayment stays "0" when content is missing; when content is present,
					// optString gives its "pay" value, or "" when that key is absent.
					JSONObject content = data.optJSONObject("content");
					if( content != null ){
						isCombinePayment = content.optString("pay");
					}
					
					// 是否发起内测聚合支付
					String paymentType = SdkInfo.getInstance().debugPay(activity);
					// A non-empty debug pay value overrides the server: "soldevan" forces "1"
					// (internal payment), anything else forces "0" (channel payment).
					if (paymentType.length()>0) {
						Toast.makeText(activity, "当前为内部支付测试模式，请及时关闭", Toast.LENGTH_LONG).show();
						isCombinePayment = (paymentType.equals("soldevan")?"1":"0");
					}
					// 是聚合支付，并且返回码为 40 的时候
					if( error == 40  && isCombinePayment.equals("0")) {
						delegate.onChannelPay(activity, payEntity, new ICallback() {
							@Override
							public void onFinished(int error, JSONObject data) {
								// Error 49 also starts switchingAccount before the result is
								// passed on. Exceptions from the toast or the switch are caught,
								// so the callback still runs.
								if (error == 49) {      // token 过期，重新登录帐号
									try {
										Toast.makeText(activity, "登录过期，请重新登录", Toast.LENGTH_LONG).show();
										switchingAccount(activity);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								callback.onFinished(error, data);
							}
						});
					} else {
						// delegate.onXQPay and xqPay are both handed the same game callback.
						delegate.onXQPay(activity, payEntity, callback);
						xqPay(activity, payEntity, callback);
					}

				}
			});

    	} else {
    		Toast.makeText(activity, "请先初始化", Toast.LENGTH_SHORT).show();
    	}
        
    }

    /**
     * 寻趣支付
     */
	public void xqPay(Activity activity, PayEntity payEntity, ICallback callback) {
		Log.b("执行寻趣支付");
		try {
			// XQPay is loaded by reflection so that the payment module stays optional. If it is
			// absent or throws, the error is logged and the callback gets 33.
			Class<?> cls_payment = Class.forName("com.soldevan.sdk.union.pay.XQPay");
			Object payment_obj = cls_payment.newInstance();
			// getMethod looks the method up by its exact parameter types, so startXQPay must be
			// public and take Activity, PayEntity and ICallback in that order.
			Method m = cls_payment.getMethod("startXQPay", new Class[] {Activity.class,PayEntity.class,ICallback.class});
			m.invoke(payment_obj, new Object[] {activity,payEntity,callback});
		} catch (Exception e) {
			e.printStackTrace();
			Log.b("error6008:执行寻趣支付失败，没有接入寻趣支付 ---" + e.toString());
			callback.onFinished(33, jsonData("支付失败"));
		}
	}

	/**
	 * Both paths set FloatButtonView.isSA and isLoginView before the switch UI opens and clear
	 * them when it reports back, so another switch or login during that time is skipped. The
	 * combined path also closes the float widget first, and both report to saCallBack.
	 */
	public void switchingAccount(Activity activity) {
		Log.sdk("switchingAccount");
		XQSDKHelper.SWITCHING_ACCOUNT = true;
		if (saCallBack != null) {
	        if( !isLoginView ) {
	        	if (isCombine(activity)) {
	        		FloatButtonView.isSA = true;
					onCloseFloatWidget();

		        	isLoginView = true;
					delegate.switchAccount(activity, new ICallback() {
						@Override
						public void onFinished(int error, JSONObject data) {
							FloatButtonView.isSA = false;
							isLoginView  = false;
							saCallBack.onFinished(error, data);
						}
					});
				} else {
		        	FloatButtonView.isSA = true;

	                isLoginView = true;
	                ActivityContainer.invokeAction(activity, 33, null, new ICallback() {
						@Override
						public void onFinished(int error, JSONObject data) {
							FloatButtonView.isSA = false;
							isLoginView  = false;
							saCallBack.onFinished(error, data);
						}
	                });
				}
	        } else {
	            Log.d("invoke Login, not show ui");
	        }
		} else {
			Toast.makeText(activity, "调用登录失败1008", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void setSwitchingAccountCallBack(ICallback c) {
		saCallBack = c;
	}
	
	/**
	 * 设置是否存在支付界面。true:是；false:否。
	 * @param able
	 */
	public void setPayActivity (boolean able) {
		// Only forwards to the static SDKManager setter; the flag is not kept in this class.
		SDKManager.setIsPayActivity(able);
	}
	
	/**
	 * Follows the same sequence as initRoleInfo but calls delegate.updataRoleInfo and
	 * uploadRoleInfo; initContext again supplies the network and screen values.
	 */
	public void updateRoleInfo(HashMap<String, Object> params) {
		XQSDKHelper.UPDATE_ROLE_INFO = true;
		delegate.updataRoleInfo(params);
		// 上报事件
		String appKey = SdkInfo.getInstance().getAppKey();
		String network = IntenetUtil.getNetworkType(initContext);
		
		HashMap<String, Object> deviceParams = new HashMap<String, Object>();
		deviceParams.put("channel", SDKManager.getInstance().getChannelId());
		deviceParams.put("deviceid", SDKManager.getInstance().getDeviceId());
		deviceParams.put("screen_size", ScreenUtils.getScreen(initContext));
		deviceParams.put("device_name", SDKManager.getInstance().getDeviceName());
		deviceParams.put("os_version", SDKManager.getInstance().getAndroidVersion());
		deviceParams.put("ad_id", SDKManager.getInstance().getADID());
		deviceParams.put("and_id", SDKManager.getInstance().getAndroidID());
		deviceParams.put("network", network);
		deviceParams.put("sdk_version", SDKManager.getInstance().getMySDKVersion());
		deviceParams.put("imsi",SDKManager.getInstance().getIMEI());
		Log.sdk("updateRoleInfo上报事件--ROLEUPDATE:"+deviceParams.toString());
		UploadData.uploadRoleInfo(appKey, deviceParams, params, new TextHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Log.d("updateRoleInfo Failuer");
				Log.sdk("updateRoleInfo上报事件--ROLEUPDATE:失败");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Log.d("updateRoleInfo Success");
				Log.sdk("updateRoleInfo上报事件--ROLEUPDATE:成功");
			}
		});
	}
    
	/**
	 * Built with the no-argument Handler constructor when the singleton is created, so it uses the
	 * looper of the thread that first loads UnionSDK. Only message 1 is handled.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler  = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Log.d("handler当前线程："+Thread.currentThread().getName());
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	};
	/**
	 * Sends message 1 instead of dismissing directly, so the dismiss runs on handler's thread.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			handler.sendEmptyMessage(1);
		}
	};
	/***
	 * 设置悬浮框是否可用
	 * @param able true为可用；false为不可用。
	 */
	public void setFloatWidgetAble(boolean able) {
		isFloatWidgetAble = able;
	}
	/**
	 * Each lifecycle hook sets its helper flag and forwards to the delegate first; the float
	 * window and online-time steps after that run only once init has set initContext.
	 */
	@Override
	public void onPause(Activity activity) {
		Log.sdk("UnionSDK onPause");
		XQSDKHelper.ON_PAUSE = true;
		delegate.onPause(activity);
		if( initContext == null ){
			return;
		}

		// Runs whether or not isFloatWidgetAble is set.
		FloatWindowSmallView.onPause();
		FloatWindowSmallView.onClosePopupWindow();
	}
	
	@Override
	public void onDestroy(Activity activity) {
		Log.sdk("UnionSDK onDestroy");
		XQSDKHelper.ON_DESTROY = true;

		delegate.onDestroy(activity);
		if( initContext == null ){
			return;
		}

		if (isFloatWidgetAble) {
			FloatWindowSmallView.onDestroy();
			FloatWindowSmallView.onClosePopupWindow();
		}
	}
    
    @Override
	public void onResume(Activity activity) {
		Log.sdk("UnionSDK onResume");
		XQSDKHelper.ON_RESUME = true;

		delegate.onResume(activity);
		if( initContext == null ){
			return;
		}

		FloatWindowSmallView.onResume();

		// isBackground is set by onStop when the app leaves the foreground. On return, the
		// online-time start is reset once and the flag is cleared.
		if (isBackground && MyCommon.isAppOnForeground(activity)) {
			Log.i("寻趣 , 应用回到 前台");
			isBackground = false;
			UploadData.initStartTime();
		}
	}
    
    @Override
	public void onStop(Activity activity) {
    	Log.sdk("UnionSDK onStop");
    	XQSDKHelper.ON_STOP = true;
    	delegate.onStop(activity);
		if( initContext == null ){
			return;
		}

		if (isFloatWidgetAble) {
			FloatWindowSmallView.onPause();
			FloatWindowSmallView.onClosePopupWindow();
		}

		// When the app is no longer in the foreground, online time is uploaded and isBackground is
		// set for onResume to pick up.
		if (!MyCommon.isAppOnForeground(activity)) {
			Log.i("寻趣 , 应用进入 后台");
			isBackground = true;
			UploadData.uploadOnlineTime();
		}
    }

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode,
			Intent data) {
		XQSDKHelper.ON_ACTIVITY_RESULT = true;
		delegate.onActivityResult(activity, requestCode, resultCode, data);
	}

	public void onCreate(Activity activity) {
		XQSDKHelper.ON_CREATE = true;
		// The loop always ends after the first category: one containing "LAUNCHER" sets
		// IS_LAUNCHER_INVOKE_CREATE, anything else sets IS_MAIN_INVOKE_ON_CREATE, and a null
		// category set sets neither.
		Set<String> set = activity.getIntent().getCategories();
		if (set != null ) {
			// 只检查第一个category
			for(String str : set){
				if (str.contains("LAUNCHER")) {
					XQSDKHelper.IS_LAUNCHER_INVOKE_CREATE = true;
					break;
				} else {
					XQSDKHelper.IS_MAIN_INVOKE_ON_CREATE = true;
					break;
				}
			}
		}

		delegate.onCreate(activity);
	}

	public void onNewIntent(Intent intent) {
		XQSDKHelper.ON_NEW_INTENT = true;
		// Only a first category containing "LAUNCHER" sets a flag; the intent is forwarded in
		// every case.
		if (intent.getCategories() != null) {
			// 只检查第一个category
			Iterator<String> iterator = intent.getCategories().iterator();
			if (iterator.hasNext() && iterator.next().contains("LAUNCHER")) {
				XQSDKHelper.IS_LAUNCHER_INVOKE_ON_NEWINTENT = true;
			}
		}

		delegate.onNewIntent(intent);
	}

	public void onRestart(Activity activity) {
		XQSDKHelper.ON_RESTART = true;
		delegate.onRestart(activity);
	}

	public void onStart(Activity activity) {
		XQSDKHelper.ON_START = true;
		delegate.onStart(activity);
	}

	// 二次验证真实登录
	public void onLoginRsp(HashMap<String, Object> params, ICallback callback) {
		XQSDKHelper.ON_LOGIN_RSP = true;
		try {
			// A missing "uid" or "access_token" key makes toString throw; the catch turns that
			// into LOGIN_RSP_FAIL and a toast.
			String uid = params.get("uid").toString();
			String token = params.get("access_token").toString();
			
			Log.sdk("调用二次验证接口onLoginRsp,info---uid:"+uid);
		
			if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token)) {
				callback.onFinished(Constants.User.LOGIN_RSP_FAIL, SDKManager.jsonMsg("参数缺失"));
				return;
			}
			
			// A token of the form "a#b" carries both values and overrides the uid parameter:
			// "abc#42" becomes token "abc" and uid "42". Parts after the second are ignored, and a
			// token without "#" is kept whole.
			String [] parts = token.split("#");
			if (parts.length >=2) {
				token = parts[0];
				uid = parts[1];
			}
			
			// 登录成功 ，
			UserManager.getInstance().getUserInfo().setUid(uid);
			UserManager.getInstance().getUserInfo().setAccessToken(token);
			String userName = UserManager.getInstance().getUserInfo().getUserName();
			
			// The token is saved under the user name already held in UserInfo, using initContext.
			UserManager.getInstance().saveLoginToken(initContext, userName, token);
			callback.onFinished(Constants.User.LOGIN_RSP_SUCCESS, null);
		} catch (Exception e) {
			Log.b("二次验证失败:"+e.toString());
			Toast.makeText(initContext, "登录失败,参数缺失", Toast.LENGTH_LONG).show();
			callback.onFinished(Constants.User.LOGIN_RSP_FAIL, SDKManager.jsonMsg("参数缺失"));
		}
	}

	public void onSaveInstanceState ( Bundle outState ) {
		delegate.onSaveInstanceState( outState );
	}

	public void onConfigurationChanged ( Configuration newConfig ) {
		delegate.onConfigurationChanged( newConfig );
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		delegate.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Checks run in order: widget enabled, not combined, overlay permission on API 23 and above,
	 * init done, not already shown. isFloatWidgetShowed is set before the UI post and cleared only
	 * by onCloseFloatWidget.
	 */
	public void onShowFloatWidget(Activity activity) {
		Log.b("寻趣悬浮窗isFloatWidgetAble:"+isFloatWidgetAble);
		if (!isFloatWidgetAble) {
			return;
		}
		XQSDKHelper.ON_SHOW_FLOAT_WIDGET = true;
		try {
			// 聚合不显示悬浮框
			if (isCombine(activity)){
				return;
			}
			if(Build.VERSION.SDK_INT >=23 &&!Settings.canDrawOverlays(activity.getApplicationContext())){
				return;
			}
			Log.i("onShowFloatWidget");
			if (initContext == null) {
				return;
			}

			// 如果悬浮窗已显示，则不再显示
			if (isFloatWidgetShowed) {
				return;
			}
			floatContext = activity;
			isFloatWidgetShowed = true;
			floatContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					FloatWindowSmallView.showFloatWindow(activity);
				}
			});
		} catch (Exception e) {
			android.util.Log.w("UnionSDK.java", "Floatwidget Load Fail\n" + e.getMessage());
		}
	}

	public void onCloseFloatWidget() {
		XQSDKHelper.ON_CLOSE_FLOAT_WIDGET = true;
		// The shown flag is cleared even when the widget is disabled or destroy throws, so the
		// next onShowFloatWidget can show the widget again.
		isFloatWidgetShowed = false;
		try {
			if( isFloatWidgetAble == true ) {
				FloatWindowSmallView.onDestroy();
			}
		} catch (Exception e) {
			android.util.Log.w("UnionSDK.java", "Floatwidget Close Fail\n" + e.getMessage());
		}
	}

	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		XQSDKHelper.ON_REQUEST_PERMISSIONS_RESULT = true;

		// The helper gets the permission result before the delegate does.
		XQSDKHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
