/*
 * The channel SDK's stand-in, not the real channel SDK: only the members the project calls,
 * with plain behaviour that lets the project's code run.
 */
package com.xinxin.game.sdk;

/**
 * The pay side of a plug-in that the host creates with an Activity.
 */
public interface XXPay {

    boolean isSupportMethod(String methodName);

    void pay(XXPayParams params);
}
