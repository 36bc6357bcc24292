/*
 * How a payment ends for the game: success, cancel or error.
 */
package com.c3733.sdk.listener;

public interface OnPaymentListener {
    void paySuccess(PaymentInfo info);

    void payCancel();

    void payError(String msg);
}
