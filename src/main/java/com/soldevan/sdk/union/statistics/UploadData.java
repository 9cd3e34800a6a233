/*
 * Reports statistics events to one GET endpoint: game start, login, role update, login warnings
 * and session online time. The four event uploads each serialize device and user maps to JSON,
 * sign an alphabetically ordered query string plus a constant suffix with MD5, and hand the same
 * values to RetryRequest.retryGet. Online time is tracked in the static startTime and initTimeID.
 * initStartTime must run before uploadOnlineTime sends anything, and each upload resets startTime
 * so intervals do not overlap. A failed live online-time upload is saved to the "onlineTimeInfo"
 * SharedPreferences; retryOnlineTime resends it and deletes the record once the server accepts it.
 */
package com.soldevan.sdk.union.statistics;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ibingniao.loopj.android.http.RequestParams;
import com.ibingniao.loopj.android.http.TextHttpResponseHandler;
import com.soldevan.sdk.union.SDKManager;
import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.account.UserManager;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.common.TimeUtil;
import com.soldevan.sdk.union.network.AsyncHttpClientInstance;
import com.soldevan.sdk.union.network.RetryRequest;
import com.soldevan.sdk.union.util.Cryptography;
import com.soldevan.sdk.union.util.HttpParam;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class UploadData {

    public static final String URL = "https://tj.union-sdk.example/webapp/";

    /** ==================== loop online time ==================== */
    public static long startTime = -1;

    /**
     * Set only by the first initStartTime call and sent as lifeid with every duration; while it is
     * -1, uploadOnlineTime sends nothing.
     */
    public static long initTimeID = -1; //开始时间。

    /**
     * Removes the saved record keyed by its cTime. If no init Activity is available it returns
     * silently, so the record stays and is resent on the next retry.
     */
    private static void delOnlineTimeInfo(long key){
        Activity activity = UnionSDK.getInstance().getInitContext();
        if (activity == null) {
            return;
        }

        SharedPreferences timeinfoset = activity.getSharedPreferences(
                "onlineTimeInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = timeinfoset.edit();
        editor.remove(String.valueOf(key));
        editor.commit();
    }

    /**
     * Copies exactly five keys; a key absent from the input becomes a null entry rather than being
     * left out.
     */
    private static HashMap<String, Object> filterXQMap(HashMap<String, Object> mapParam) {
        HashMap<String, Object> xqMap = new HashMap<>();
        xqMap.put("uid", mapParam.get("uid"));
        xqMap.put("roleid", mapParam.get("roleid"));
        xqMap.put("rolename", mapParam.get("rolename"));
        xqMap.put("level", mapParam.get("level"));
        xqMap.put("serverid", mapParam.get("serverid"));
        return xqMap;
    }

    /**
     * The first call fixes initTimeID; every call restarts the interval. Example: a call at 1000
     * sets both to 1000, and a later call at 1300 leaves the ID at 1000 and moves startTime to
     * 1300.
     */
    public static void initStartTime() {
        if (initTimeID < 0) {
            initTimeID = TimeUtil.unixTime();
        }
        UploadData.startTime = TimeUtil.unixTime();
    }

    public static void retryOnlineTime(Activity activity) {

        if (activity == null) {
            return;
        }
        SharedPreferences timeinfoset = activity.getSharedPreferences(
                "onlineTimeInfo", Context.MODE_PRIVATE);
        Map<String, ?> savedTimes = timeinfoset.getAll();

        if (savedTimes.size() > 0) {
            Iterator iter = savedTimes.keySet().iterator();
            while (iter.hasNext()) {

                try {
                    // Each saved record is parsed on its own; an empty value is skipped, and a bad
                    // record is caught without stopping the loop. Replays use type 2, so a failed
                    // replay is not saved again and the record stays until a replay succeeds.
                    Object key = iter.next();
                    String valuestr = timeinfoset.getString(key.toString(), "");
                    if (!TextUtils.isEmpty(valuestr)) {
                        JSONObject jobj = new JSONObject(valuestr);

                        long id = jobj.optLong("id");
                        String device_info = jobj.optString("device_info");
                        long gTime = jobj.optLong("gTime");
                        String appKey = jobj.optString("appKey");
                        String uid = jobj.optString("uid");
                        long cTime = jobj.optLong("cTime");
                        startOnlineTime(2,id,device_info,gTime,appKey,uid,cTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The record is keyed by cTime as text, so two failures in the same second overwrite each
     * other. commit writes synchronously before returning.
     */
    private static void savaOnlineTimeInfo(long id,String deviceinfo,long gTime,String appKey,String uid,long cTime) {
        try {
            Activity activity = UnionSDK.getInstance().getInitContext();
            if (activity == null) {
                return;
            }

            SharedPreferences timeinfoset = activity.getSharedPreferences(
                    "onlineTimeInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = timeinfoset.edit();
            JSONObject jobj = new JSONObject();
            jobj.put("id", id);
            jobj.put("device_info", deviceinfo);
            jobj.put("gTime", gTime);
            jobj.put("appKey", appKey);
            jobj.put("uid", uid);
            jobj.put("cTime", cTime);
            editor.putString(String.valueOf(cTime), jobj.toString());
            editor.commit();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Type 1 is a live upload and type 2 replays a saved record; lifeid, dur and st carry the
     * session id, duration and send time. Unlike the event uploads, this request carries no
     * signature.
     */
    private static void startOnlineTime(final int type, final long id, final String device_info, final long gTime, final String appKey, final String uid, final long cTime){
        Log.d("uploadOnlineTime");

        RequestParams requestParams = new RequestParams();
        requestParams.put("event", "DUR");
        requestParams.put("os", "android");
        requestParams.put("appid", appKey);
        requestParams.put("device_info", device_info);
        requestParams.put("uid", uid);
        requestParams.put("lifeid", id);
        requestParams.put("dur", gTime);
        requestParams.put("st", cTime);

        AsyncHttpClientInstance.get(URL, requestParams,
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        // A successful live upload starts the next interval at response time; a
                        // successful replay deletes its stored record.
                        if(type == 1){
                            initStartTime();
                        }else if(type == 2){
                            delOnlineTimeInfo(cTime);
                        }
                        Log.b("重新上报失败的在线时长");
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Only live uploads are saved on failure; replayed records are already
                        // stored.
                        if(type == 1){
                            initStartTime();
                            savaOnlineTimeInfo(id,device_info,gTime,appKey,uid,cTime);
                        }
                        Log.b("重新上报失败的在线时长失败");
                        Log.i("Upload OnlineTime Fail , Need To Save The Data");
                    }

                });

    }

    public static void uploadOnlineTime(){

        HashMap<String,Object> deviceMap = new HashMap<>();
        deviceMap.put("channel", SDKManager.getInstance().getChannelId());
        deviceMap.put("deviceid", SDKManager.getInstance().getDeviceId());
        deviceMap.put("device_name", SDKManager.getInstance().getDeviceName());
        deviceMap.put("os_version", SDKManager.getInstance().getAndroidVersion());
        deviceMap.put("sdk_version", SDKManager.getInstance().getMySDKVersion());
        deviceMap.put("imsi", SDKManager.getInstance().getIMEI());
        String deviceToStr = HttpParam.map2JsonString(deviceMap);
        // Example: startTime 1000 and now 1300 give dur 300. st is read from the clock again
        // below, so it can differ from this reading by a second.
        long onlineTime = TimeUtil.unixTime() - UploadData.startTime;

        Log.i("Current : "+ TimeUtil.unixTime() + " - " + UploadData.startTime + " = " + onlineTime);
        Log.d("Online Time : " + onlineTime);

        String appKey = SDKManager.getInstance().getAppKey();
        String userID = UserManager.getInstance().getUserInfo().getUid();
        // Both values must be positive. Otherwise the interval is dropped and only initStartTime
        // runs, so a later call can report.
        if(UploadData.initTimeID > 0 && startTime > 0){
            startOnlineTime(1,UploadData.initTimeID,deviceToStr,onlineTime,appKey,userID,TimeUtil.unixTime());
        }else{
            initStartTime();
            Log.i("onUploadOnlineTime Fail , Time or ID Error , ID : " + UploadData.initTimeID + " , StartTime : " + UploadData.startTime);
        }

    }

    /** ==================== login ==================== */
    public static void uploadLoginInfo(String appKey, HashMap<String,Object> deviceMap, HashMap<String,Object> reportMap, TextHttpResponseHandler handler) {
        Log.d("uploadLoginInfo Start");
        // The suffix is appended straight onto the end of the signed text, with no "&" or key
        // name.
        final String mySign = "tj_sign";

        String userID = UserManager.getInstance().getUserInfo().getUid();
        // Mutates the caller's reportMap; uid is added before serializing, so it sits inside the
        // signed user_info JSON.
        reportMap.put("uid",userID);

        String deviceToStr = HttpParam.map2JsonString(deviceMap);
        Log.d("device_info:\n" + deviceToStr);

        String reportToStr = HttpParam.map2JsonString(reportMap);
        Log.d("user_info:\n" + reportToStr);

        String time = TimeUtil.unixTimeString();
        // os&time 字段按照首字母 升序 属于的规则
        String plainStr = "appid=" + appKey + "&device_info=" + deviceToStr + "&event=GAME&os=android&time=" + time + "&user_info=" + reportToStr + mySign;
        // Keys appid, device_info, event, os, time and user_info appear in alphabetical order, and
        // the parameters below carry the same values, e.g.
        // "appid=K&device_info={..}&event=GAME&os=android&time=T&user_info={..}" plus the suffix.
        String sign = Cryptography.md5(plainStr);
        Log.d("sign:" + sign);
        RequestParams requestParams = new RequestParams();
        requestParams.put("appid", appKey);
        requestParams.put("device_info", deviceToStr);
        requestParams.put("event", "GAME");
        requestParams.put("os", "android");
        requestParams.put("time", time);

        requestParams.put("user_info", reportToStr);
        requestParams.put("sign", sign);
        Log.d("Request body:\n" + requestParams.toString());

        // The caller's handler receives the outcome; this method does not inspect the response.
        RetryRequest.retryGet(URL, requestParams, 1, handler);
    }

    public static void uploadChannelLoginFailInfo(String appKey, HashMap<String,Object> deviceMap, String loginfo, TextHttpResponseHandler handler) {
        Log.d("uploadChannelLoginFailInfo");
        final String mySign = "YOUR_TJ_SIGN_KEY";

        String deviceToStr =  HttpParam.map2JsonString(deviceMap);
        Log.d("device_info:\n" + deviceToStr);

        String time = TimeUtil.unixTimeString();
        // os&time 字段按照首字母 升序 属于的规则
        String plainStr = "appid=" + appKey + "&device_info=" + deviceToStr + "&error_login_info=" + loginfo
                + "&event=WARNING"+"&os=android&time=" + time +mySign;
        // error_login_info sorts between device_info and event; loginfo goes raw into both the
        // signed text and its parameter.
        String sign = Cryptography.md5(plainStr);
        Log.d("sign:" + sign);
        RequestParams requestParams = new RequestParams();
        requestParams.put("appid", appKey);
        requestParams.put("device_info", deviceToStr);
        requestParams.put("error_login_info",loginfo);
        requestParams.put("event", "WARNING");
        requestParams.put("os", "android");
        requestParams.put("time", time);
        requestParams.put("sign", sign);
        Log.d("Request body:\n" + requestParams.toString());

        RetryRequest.retryGet(URL, requestParams, 1, handler);
    }

    /** ==================== start game ==================== */
    public static void uploadStartGame(String appKey, HashMap<String, Object> deviceMap,TextHttpResponseHandler handler) {
        Log.d("uploadStartGame");

        final String mySign = "YOUR_TJ_SIGN_KEY";
        String deviceToStr = HttpParam.map2JsonString(deviceMap);

        Log.d("device_info:\n" + deviceToStr);
        String time = TimeUtil.unixTimeString();
        // os&time 字段按照首字母 升序 属于的规则
        String plainStr = "appid=" + appKey + "&device_info=" + deviceToStr +"&event=START&os=android&time=" + time + mySign;
        // The start event has no user_info, so the signed text ends at time before the suffix.
        String sign = Cryptography.md5(plainStr);
        Log.d("sign:" + sign);
        RequestParams requestParams = new RequestParams();
        requestParams.put("appid", appKey);
        requestParams.put("device_info", deviceToStr);
        requestParams.put("event", "START");
        requestParams.put("os", "android");
        requestParams.put("time", time);
        requestParams.put("sign", sign);
        Log.d("Request body:\n" + requestParams.toString());

        RetryRequest.retryGet(URL, requestParams, 1, handler);
    }

    /** ==================== role info ==================== */
    public static void uploadRoleInfo(String appKey, HashMap<String, Object> deviceMap, HashMap<String, Object> roleMap, TextHttpResponseHandler handler) {
        Log.d("uploadRoleInfo Start");
        final String mySign = "YOUR_TJ_SIGN_KEY";

        String userID = UserManager.getInstance().getUserInfo().getUid();
        // Mutates the caller's roleMap with uid before serializing, so it is covered by the
        // signature.
        roleMap.put("uid",userID);
        String deviceToStr = HttpParam.map2JsonString(deviceMap);
        Log.d("device_info:\n" + deviceToStr);

        String roleToStr = HttpParam.map2JsonString(roleMap);
        Log.d("user_info:\n" + roleToStr);

        String time = TimeUtil.unixTimeString();
        // os&time 字段按照首字母 升序 属于的规则
        String plainStr = "appid=" + appKey +
                "&device_info=" + deviceToStr +
                "&event=ROLEUPDATE" +
                "&os=android" +
                "&time=" + time +
                "&user_info=" + roleToStr + mySign;
        // The role JSON travels under the user_info key with event ROLEUPDATE, keeping the same
        // alphabetical layout as the login upload.
        String sign = Cryptography.md5(plainStr);
        Log.d("sign:" + sign);
        RequestParams requestParams = new RequestParams();
        requestParams.put("appid", appKey);
        requestParams.put("device_info", deviceToStr);
        requestParams.put("event", "ROLEUPDATE");
        requestParams.put("os", "android");
        requestParams.put("time", time);

        requestParams.put("user_info", roleToStr);
        requestParams.put("sign", sign);
        Log.d("Request body:\n" + requestParams.toString());

        RetryRequest.retryGet(URL, requestParams, 1, handler);
    }


}
