/*
 * LoginFlow's report: the new user, or the error text that was shown.
 */
package com.c3733.sdk.listener;

import com.c3733.sdk.core.model.UserInfo;

public interface OnLoginListener {
    void loginSuccess(UserInfo userInfo);

    void loginError(String msg);
}
