/*
 * The channel SDK's stand-in, not the real channel SDK: only the members the project calls,
 * with plain behaviour that lets the project's code run.
 */
package com.xinxin.game.sdk.verify;

/**
 * A signed-in player: the channel user id and the sign-in token.
 */
public class XxUser {
    private final String userID;
    private final String token;

    public XxUser(String userID, String token) {
        this.userID = userID;
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }
}
