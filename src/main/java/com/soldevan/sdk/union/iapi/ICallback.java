/*
 * A single method receives each asynchronous result as an integer code plus a JSON payload.
 */
package com.soldevan.sdk.union.iapi;

import org.json.JSONObject;

/**
 * 异步接口的回调：结果码与结果数据
 */
public interface ICallback {
    void onFinished(int code, JSONObject data);
}
