/*
 * setNotice fills the dialog from a NoticeInfo and returns this, so it chains into show().
 */
package com.c3733.sdk.core.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.c3733.sdk.core.model.NoticeInfo;
import com.c3733.sdk.utils.PreferenceHelper;

/**
 * Shows a notice; once closed, its id is saved so that the same notice is not shown again.
 */
public class NoticeDialog extends AlertDialog {

    public NoticeDialog(Context context) {
        super(context);
    }

    public NoticeDialog setNotice(final NoticeInfo notice) {
        setTitle(notice.title);
        setMessage(notice.content);
        // A null listener still gives a button that closes the dialog, which fires the dismiss
        // listener below.
        setButton(BUTTON_POSITIVE, "知道了", (OnClickListener) null);
        // Saving on dismiss covers every way of closing. Only one id is kept, so a later notice
        // overwrites an earlier one.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                PreferenceHelper.writeInt(getContext(), "sdk_config", "notice_id", notice.id);
            }
        });
        return this;
    }
}
