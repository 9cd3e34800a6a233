/*
 * Holds a lazily created singleton and a set of public static boolean flags named after SDK entry
 * points and Activity callbacks, all starting false. printApiInfo gathers every flag into a map
 * and logs each as true or false, adding a note beside each false one. The instance side stores a
 * callback for the phone-permission check and reports channel-init success through it.
 */
package com.soldevan.sdk.union.util;

import android.Manifest;
import android.app.Activity;

import com.soldevan.sdk.union.UnionSDK;
import com.soldevan.sdk.union.common.Log;
import com.soldevan.sdk.union.iapi.ICallback;

import java.util.HashMap;
import java.util.Map;

public class XQSDKHelper {
    private static XQSDKHelper instance = null;

    /**
     * Within this class these flags are only read, by printApiInfo; a new flag appears in that log
     * only if it is also put into the map there.
     */
    public static boolean APPINIT = false;
    public static boolean INIT = false;
    public static boolean LOGIN = false;
    public static boolean ON_LOGIN_RSP = false;
    public static boolean SWITCHING_ACCOUNT = false;
    public static boolean INIT_ROLE_INFO = false;
    public static boolean UPDATE_ROLE_INFO = false;
    public static boolean ON_SHOW_FLOAT_WIDGET = false;
    public static boolean ON_CLOSE_FLOAT_WIDGET = false;
    public static boolean ON_PAY = false;
    public static boolean QUIT = false;
    public static boolean ON_CREATE = false;
    public static boolean ON_START = false;
    public static boolean ON_RESTART = false;
    public static boolean ON_PAUSE = false;
    public static boolean ON_RESUME = false;
    public static boolean ON_STOP = false;
    public static boolean ON_DESTROY = false;
    public static boolean ON_HANDLE_INTENT = false;
    public static boolean ON_NEW_INTENT = false;
    public static boolean ON_ACTIVITY_RESULT = false;
    public static boolean ON_REQUEST_PERMISSIONS_RESULT = false;
    public static boolean IS_LAUNCHER_INVOKE_CREATE = false;
    public static boolean IS_LAUNCHER_INVOKE_ON_NEWINTENT = false;
    public static boolean IS_LAUNCHER_INVOKE_ON_HANDLEINTENT = false;
    public static boolean IS_MAIN_INVOKE_ON_CREATE = false;

    private XQSDKHelper(){

    }
    public static XQSDKHelper getInstance(){

        // Created on the first call and reused afterwards, so checkCallBack and isRequest are
        // shared by every caller.
        if(instance == null){
            instance = new XQSDKHelper();
        }
        return instance;
    }

    public static void printApiInfo(){
        Map<String,Boolean> map = new HashMap<String,Boolean>();
        map.put("APPINIT",APPINIT);
        map.put("INIT",INIT);
        map.put("LOGIN",LOGIN);
        map.put("ON_LOGIN_RSP",ON_LOGIN_RSP);
        map.put("SWITCHING_ACCOUNT",SWITCHING_ACCOUNT);
        map.put("INIT_ROLE_INFO",INIT_ROLE_INFO);
        map.put("UPDATE_ROLE_INFO",UPDATE_ROLE_INFO);
        map.put("ON_SHOW_FLOAT_WIDGET",ON_SHOW_FLOAT_WIDGET);
        map.put("ON_CLOSE_FLOAT_WIDGET",ON_CLOSE_FLOAT_WIDGET);
        map.put("ON_PAY",ON_PAY);
        map.put("QUIT",QUIT);
        map.put("ON_CREATE",ON_CREATE);
        map.put("ON_START",ON_START);
        map.put("ON_RESTART",ON_RESTART);
        map.put("ON_PAUSE",ON_PAUSE);
        map.put("ON_RESUME",ON_RESUME);
        map.put("ON_STOP",ON_STOP);
        map.put("ON_DESTROY",ON_DESTROY);
        map.put("ON_HANDLE_INTENT",ON_HANDLE_INTENT);
        map.put("ON_NEW_INTENT",ON_NEW_INTENT);
        map.put("ON_ACTIVITY_RESULT",ON_ACTIVITY_RESULT);
        map.put("ON_REQUEST_PERMISSIONS_RESULT",ON_REQUEST_PERMISSIONS_RESULT);
        map.put("IS_LAUNCHER_INVOKE_CREATE",IS_LAUNCHER_INVOKE_CREATE);
        map.put("IS_LAUNCHER_INVOKE_ON_NEWINTENT",IS_LAUNCHER_INVOKE_ON_NEWINTENT);
        map.put("IS_LAUNCHER_INVOKE_ON_HANDLEINTENT",IS_LAUNCHER_INVOKE_ON_HANDLEINTENT);
        map.put("IS_MAIN_INVOKE_ON_CREATE",IS_MAIN_INVOKE_ON_CREATE);

        Log.api("======== SDK-Api接入情况 start=======:\n");
        StringBuilder sb = new StringBuilder();
        // HashMap iteration order is unspecified, so the lines do not follow the order of the put
        // calls; a false flag gets the not-called note appended.
        for (String key : map.keySet()){
            sb.append(key+":"+map.get(key)+( (map.get(key)) ? "":" 此接口没有调用!"));
            sb.append("\n");
        }
        Log.api("===:\n"+sb.toString());
        Log.api("======== SDK-Api接入情况 end=======:\n");
    }


    private ICallback checkCallBack;
    private String[] permissions = { Manifest.permission.READ_PHONE_STATE };
    /**
     * Guards onRequestPermissionsResult: the stored callback fires there only while this is true.
     */
    private boolean isRequest = false;
    public void checkPhonePermission(Activity activity,ICallback callback){
        checkCallBack = callback;
        // The callback is told at once that init succeeded, with a null payload, and no permission
        // request is made; it is also kept for onRequestPermissionsResult.
        checkCallBack.onFinished(UnionSDK.CHANNEL_INIT_SUCCESS,null);
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(isRequest){
            // Clearing the flag before the callback means a repeated result delivery does not
            // report success twice.
            isRequest = false;
            Log.b("3023------onRequestPermissionsResult");
            checkCallBack.onFinished(UnionSDK.CHANNEL_INIT_SUCCESS,null);
        }
    }

}
