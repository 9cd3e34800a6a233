/*
 * The channel SDK's stand-in, not the real channel SDK: only the members the project calls,
 * with plain behaviour that lets the project's code run.
 */
package com.xinxin.game.sdk;

import com.xinxin.game.sdk.verify.XxUser;
import com.xinxin.gamesdk.net.model.ExtensionBean;

/**
 * The results the stand-in's XxAPI reports to the game.
 */
public interface XxSDKCallBack {

    /** Init result; the stand-in reports 1 (success). */
    void onInitResult(int code);

    /** A signed-in player. */
    void onLoginResult(XxUser user);

    /** Logout result. */
    void onLogoutResult(int code);

    /** Pay result: 10 paid, 11 unpaid (the stand-in's default), 33 cancelled. */
    void onPayResult(int code);

    /** Exit result. */
    void onExitResult(boolean exit);

    /** Extension data (VIP level etc.). */
    void onExtension(ExtensionBean extensionBean);
}
