/*
 * Shows short toasts centred on screen, using a custom layout with a single text view.
 */
package com.netease.newapp.common.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.netease.newapp.common.R;
import com.netease.newapp.tools.thread.HandlerUtils;

public class ToastUtil {

    public static void showToast(final String message) {
        // Inflation and display run inside the posted Runnable, not on the caller's stack. The
        // layout is inflated with the application from Utils.getApp(), so no activity context is
        // needed.
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                View toast_view = LayoutInflater.from(Utils.getApp()).inflate(R.layout.common_toast, null);
                TextView txt = (TextView) toast_view.findViewById(R.id.tvContent);
                txt.setText(message);
                ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show(toast_view);
            }
        },null);

    }
    public static void showToastRes(final int messageRes) {
        // Zero and negative values are dropped silently; valid resource ids are never zero.
        if(messageRes > 0) {
            HandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    View toast_view = LayoutInflater.from(Utils.getApp()).inflate(R.layout.common_toast, null);
                    TextView txt = (TextView) toast_view.findViewById(R.id.tvContent);
                    txt.setText(messageRes);
                    ToastUtils.make().setGravity(Gravity.CENTER, 0, 0).show(toast_view);
                }
            }, null);
        }
    }
}
