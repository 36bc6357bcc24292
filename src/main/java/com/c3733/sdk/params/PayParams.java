/*
 * The order a game passes to GameSDK.pay. LoginPayTest shows that null params and an amount of
 * 0.005 are both refused.
 */
package com.c3733.sdk.params;

/**
 * 支付参数
 */
public class PayParams {
    public double amount;
    public String serverid;
    public String productname;
    public String productdesc;
    public String attach;
    public String roleid;
    public String pay_token;
    public String pay_type;
    public String order_id;
}
