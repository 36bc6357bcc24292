/*
 * A two-button confirm dialog owned by its activity. The listener field is read when a button is
 * pressed, so one dialog can be shown again with a new listener via setListener. With no listener,
 * both buttons simply close it.
 */
package com.c3733.sdk.core.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.c3733.sdk.listener.OnExitListener;

/**
 * Asks the player whether to leave the game; the answer goes to the current listener.
 */
public class ExitDialog extends AlertDialog {
    private OnExitListener listener;

    public ExitDialog(Activity activity) {
        super(activity);
        // Makes getOwnerActivity return this activity, which GameJobsTest checks.
        setOwnerActivity(activity);
        setMessage("确定要退出游戏吗？");
        // Either button also dismisses the dialog, as AlertDialog buttons do.
        setButton(BUTTON_POSITIVE, "退出", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.exitSuccess();
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.exitCancel();
                }
            }
        });
    }

    public void setListener(OnExitListener listener) {
        this.listener = listener;
    }
}
