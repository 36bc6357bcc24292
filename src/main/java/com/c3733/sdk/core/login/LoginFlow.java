/*
 * Builds the login dialog in code and wires each button to one ApiClient call. The four sign-in
 * buttons share userCallback, so every success takes one path: read the user from the answer,
 * record it in CoreApi, show the float, close the dialog, then tell the listener. Every failure
 * goes through showError, which shows a toast and reports the same text.
 */
package com.c3733.sdk.core.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.model.UserInfo;
import com.c3733.sdk.core.network.ApiCallback;
import com.c3733.sdk.core.network.ApiClient;
import com.c3733.sdk.core.network.ApiResponse;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.utils.ToastUtil;

/**
 * The login dialog: login, a new account, one-key registration, and mobile registration with a
 * code sent to the phone. An answer that carries the user signs the player in.
 */
public class LoginFlow {
    private final Activity activity;
    /**
     * May stay null; results are then only shown to the player.
     */
    private OnLoginListener listener;
    private AlertDialog dialog;
    /**
     * The same three fields serve every button. The first one holds an account name for 登录 and 注册,
     * but a phone number for 获取验证码 and 手机注册.
     */
    private EditText accountInput;
    private EditText passwordInput;
    private EditText codeInput;

    public LoginFlow(Activity activity) {
        this.activity = activity;
    }

    public LoginFlow setListener(OnLoginListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Each call builds a new layout and dialog and overwrites these fields, so the callbacks act
     * on the latest dialog.
     */
    public void start() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        accountInput = addInput(layout, "账号/手机号");
        passwordInput = addInput(layout, "密码");
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        codeInput = addInput(layout, "验证码");
        addButton(layout, "登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field text is read at click time and sent without any check here.
                ApiClient.login(text(accountInput), text(passwordInput), userCallback);
            }
        });
        addButton(layout, "注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiClient.registerNew(text(accountInput), text(passwordInput), userCallback);
            }
        });
        addButton(layout, "一键注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes no input; the new account comes back in the answer.
                ApiClient.registerOne(userCallback);
            }
        });
        addButton(layout, "获取验证码", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Has its own callback because sending a code must not sign anyone in. An answer
                // only shows its message as a toast and leaves the dialog open.
                ApiClient.sendMobileCode(text(accountInput), new ApiCallback() {
                    @Override
                    public void onFailure(int code, String msg) {
                        showError(msg);
                    }

                    @Override
                    public void onResponse(ApiResponse response) {
                        ToastUtil.showShortToast(response.getMessage());
                    }
                });
            }
        });
        addButton(layout, "手机注册", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiClient.registerMobile(text(accountInput), text(passwordInput), text(codeInput), userCallback);
            }
        });
        // Kept in a field so userCallback can dismiss it after a sign-in.
        dialog = new AlertDialog.Builder(activity).setTitle("登录").setView(layout).create();
        dialog.show();
    }

    private final ApiCallback userCallback = new ApiCallback() {
        @Override
        public void onFailure(int code, String msg) {
            showError(msg);
        }

        @Override
        public void onResponse(ApiResponse response) {
            // A delivered refusal, such as a wrong password, is shown to the player, and the
            // dialog stays open for another try.
            if (!response.isSuccess()) {
                showError(response.getMessage());
                return;
            }
            UserInfo user = new UserInfo();
            user.userId = response.getDataString("user_id");
            user.token = response.getDataString("token");
            user.account = response.getDataString("account");
            // CoreApi learns of the user before showFloat and the dismiss. The game is told last,
            // once the dialog is closed.
            CoreApi.loginSuccess(user);
            CoreApi.showFloat();
            dialog.dismiss();
            if (listener != null) {
                listener.loginSuccess(user);
            }
        }
    };

    private void showError(String msg) {
        // A null or empty message becomes 网络连接失败, and the game's loginError gets the same text the
        // player saw.
        String shown = TextUtils.isEmpty(msg) ? "网络连接失败" : msg;
        ToastUtil.showShortToast(shown);
        if (listener != null) {
            listener.loginError(shown);
        }
    }

    /**
     * Fields are added in call order, which sets their order from top to bottom in the dialog.
     */
    private EditText addInput(LinearLayout layout, String hint) {
        EditText input = new EditText(activity);
        input.setHint(hint);
        layout.addView(input);
        return input;
    }

    private void addButton(LinearLayout layout, String label, View.OnClickListener onClick) {
        Button button = new Button(activity);
        button.setText(label);
        button.setOnClickListener(onClick);
        layout.addView(button);
    }

    private static String text(EditText input) {
        return input.getText().toString();
    }
}
