/*
 * Holds the signed-in user's name, hashed password, status, uid and access token as plain fields,
 * and builds the login JSON that is given to the game.
 */
package com.soldevan.sdk.union.account;

import com.soldevan.sdk.union.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前登录用户的信息
 */
public class UserInfo {

    private String userName;
    /**
     * MD5加密后的密码
     */
    private String password;
    /**
     * 0 until set; UserManager reads a stored 0 as 17 (logged out).
     */
    private int status;
    private String uid;
    private String accessToken;

    /**
     * 登录回调给游戏的数据。A null value leaves its key out.
     */
    public static JSONObject makeLoginResponse(String uid, String userName, String authorizeCode) {
        // org.json's put removes the key for a null value, so, for example, a null authorizeCode
        // gives a JSON with only uid and user name.
        JSONObject json = new JSONObject();
        try {
            json.put(Constants.User.UID, uid);
            json.put(Constants.User.USER_NAME, userName);
            json.put(Constants.User.AUTHORIZE_CODE, authorizeCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Same field as setPassword.
     */
    public void setPass(String pass) {
        this.password = pass;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        // The password and access token are left out of the text.
        return "UserInfo{userName=" + userName + ", status=" + status + ", uid=" + uid + "}";
    }
}
