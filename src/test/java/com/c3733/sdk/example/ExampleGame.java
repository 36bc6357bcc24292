/*
 * Drives GameSDK the way a host game would, and tests step through it by clicking its buttons by
 * label. onCreate calls init before it builds the view. The layout is a vertical list with the
 * status text first, then four buttons. Each button hands GameSDK a listener. Every listener
 * writes its outcome to status, the one place where tests read what the SDK reported.
 */
package com.c3733.sdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c3733.sdk.GameSDK;
import com.c3733.sdk.core.model.UserInfo;
import com.c3733.sdk.listener.OnExitListener;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.listener.PaymentInfo;
import com.c3733.sdk.params.PayParams;

/**
 * The example game: the host's part and no more. It starts the SDK when created, has a button
 * for login, pay (a small fixed order), logout and exit, and shows what its listeners receive.
 */
public class ExampleGame extends Activity {
    /**
     * Public so that tests can read it. It keeps only the latest message and starts empty.
     */
    public TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, with the activity as its argument. SdkTestCase.launchGame
        // waits for the notice that follows.
        GameSDK.defaultSDK().init(this);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        layout.addView(status);
        // openLogin clicks this exact label, so renaming it breaks those tests.
        addButton(layout, "登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSDK.defaultSDK().login(ExampleGame.this, new OnLoginListener() {
                    @Override
                    public void loginSuccess(UserInfo userInfo) {
                        // A null account would be shown as the text null.
                        status.setText("登录成功：" + userInfo.account);
                    }

                    @Override
                    public void loginError(String msg) {
                        status.setText("登录失败：" + msg);
                    }
                });
            }
        });
        addButton(layout, "支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the amount, server id, role id and product name are set. pay_type and
                // order_id are left unset here; NetworkTest sets them on its own PayParams.
                PayParams params = new PayParams();
                params.amount = 6;
                params.serverid = "1";
                params.roleid = "1";
                params.productname = "60钻石";
                GameSDK.defaultSDK().pay(ExampleGame.this, params, new OnPaymentListener() {
                    @Override
                    public void paySuccess(PaymentInfo info) {
                        status.setText("支付成功：" + info.amount);
                    }

                    @Override
                    public void payCancel() {
                        status.setText("支付取消");
                    }

                    @Override
                    public void payError(String msg) {
                        status.setText("支付失败：" + msg);
                    }
                });
            }
        });
        addButton(layout, "注销", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status changes right after logout returns without waiting for an answer, because
                // logout takes no listener.
                GameSDK.defaultSDK().logout();
                status.setText("已注销");
            }
        });
        addButton(layout, "退出", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameSDK.defaultSDK().exit(ExampleGame.this, new OnExitListener() {
                    @Override
                    public void exitSuccess() {
                        status.setText("退出游戏");
                        // The activity ends only when exitSuccess fires; after exitCancel it keeps
                        // running.
                        finish();
                    }

                    @Override
                    public void exitCancel() {
                        status.setText("继续游戏");
                    }
                });
            }
        });
        setContentView(layout);
    }

    /**
     * Buttons are added below status in call order, the same order in which find walks them.
     */
    private void addButton(LinearLayout layout, String label, View.OnClickListener onClick) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(onClick);
        layout.addView(button);
    }
}
