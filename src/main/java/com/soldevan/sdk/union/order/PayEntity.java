/*
 * Holds the fields of one payment order and turns them into the parameter map sent to the server.
 * Its setters return the entity, so an order can be built in one chained expression. toMap uses
 * the key names from PayParams and covers only the eleven fixed fields; extraParams is kept apart
 * and is only logged, by printExtraMap. Fields start as empty strings or 0, so toMap yields no
 * null values unless a setter was given null.
 */
package com.soldevan.sdk.union.order;

import com.soldevan.sdk.union.common.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PayEntity {

    private String orderId = "";

    private String serverId = "";
    private String roleId = "";
    private String roleName = "";

    private String accessToken = "";

    /**
     * Plain ints with no unit conversion here; toMap sends them as total_fee and exchange_rate.
     */
    private int amount = 0;
    private int rate = 0;

    private String payInfo = "";
    private String productId = "";
    private String productName = "";

    private String notifyUrl = "";

    /**
     * The getter returns this live map, so caller edits to it change the entity's extras directly.
     */
    private Map<String, Object> extraParams = new HashMap<String, Object>();

    public PayEntity() {
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getAmount() {
        return amount;
    }

    public Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getRate() {
        return rate;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerId() {
        return serverId;
    }

    /**
     * Logs nothing when the map is empty; entries come out in HashMap iteration order, not in the
     * order they were put.
     */
    public void printExtraMap() {
        if (extraParams.size() > 0) {
            Map<String, Object> paramsMap = this.extraParams;
            Log.e("====支付额外参数 start====");
            Set<String> keySet = paramsMap.keySet();
            for (String key : keySet) {
                Log.e(key + ":" + paramsMap.get(key));
            }
            Log.e("====支付额外参数 end====");
        }
    }

    /**
     * Logs the output of toMap, so extra parameters never appear here; printExtraMap covers those.
     */
    public void printParams() {
        Map<String, Object> paramsMap = this.toMap();
        Log.e("====支付参数 start====");
        Set<String> keySet = paramsMap.keySet();
        for (String key : keySet) {
            Log.e(key + ":" + paramsMap.get(key));
        }
        Log.e("====支付参数 end====");

    }

    public PayEntity setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public PayEntity setAmount(int amount) {
        this.amount = amount;
        return this;
    }

    /**
     * Stores the caller's map reference as is, and returns void, so unlike the other setters it
     * cannot be chained.
     */
    public void setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
    }

    public PayEntity setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
        return this;
    }

    public PayEntity setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public PayEntity setPayInfo(String payInfo) {
        this.payInfo = payInfo;
        return this;
    }

    public PayEntity setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public PayEntity setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public PayEntity setRate(int rate) {
        this.rate = rate;
        return this;
    }

    public PayEntity setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public PayEntity setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public PayEntity setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    /**
     * Builds a new map on every call, so changes to the returned map never affect the entity.
     */
    public HashMap<String, Object> toMap() {
        HashMap<String, Object> paramsMap = new HashMap<String, Object>();
        paramsMap.put(PayParams.ORDER_ID, orderId);

        paramsMap.put(PayParams.SERVER_ID, serverId);
        paramsMap.put(PayParams.ROLE_ID, roleId);
        paramsMap.put(PayParams.ROLE_NAME, roleName);

        paramsMap.put(PayParams.ACCESS_TOKEN, accessToken);

        paramsMap.put(PayParams.AMOUNT, amount);
        paramsMap.put(PayParams.RATE, rate);

        paramsMap.put(PayParams.PAY_INFO, payInfo);
        paramsMap.put(PayParams.PRODUCT_ID, productId);
        paramsMap.put(PayParams.PRODUCT_NAME, productName);

        paramsMap.put(PayParams.NOTIFY_URL, notifyUrl);

        return paramsMap;
    }

}
