/*
 * Details passed with paySuccess: an amount and a message.
 */
package com.c3733.sdk.listener;

public class PaymentInfo {
    public double amount;
    public String msg;
}
