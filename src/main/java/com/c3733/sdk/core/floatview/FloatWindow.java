/*
 * Draws the float as a TextView on the activity's decor view, in the top-start corner. create()
 * must run before show(). show() reads the user from CoreApi each time, so a repeat call refreshes
 * the text in place. destroy() detaches the view, so a later show() can add it back.
 */
package com.c3733.sdk.core.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.c3733.sdk.core.CoreApi;
import com.c3733.sdk.core.model.UserInfo;

/**
 * The float as a label over the activity's content, showing the logged-in account.
 */
public class FloatWindow implements FloatView {
    private final Activity activity;
    private TextView view;

    public FloatWindow(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void create() {
        view = new TextView(activity);
        view.setBackgroundColor(Color.DKGRAY);
        view.setTextColor(Color.WHITE);
        view.setPadding(16, 8, 16, 8);
    }

    @Override
    public void show() {
        UserInfo user = CoreApi.getUserInfo();
        view.setText(user == null ? "" : user.account);
        // Adding a view that already has a parent throws, so repeat calls only update the text.
        if (view.getParent() == null) {
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            decor.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
    }

    @Override
    public void destroy() {
        // Does nothing before create() or once the view has already been removed.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
