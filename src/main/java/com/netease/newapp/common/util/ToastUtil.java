package com.netease.newapp.common.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.a.g;
import com.blankj.utilcode.a.h;
import com.netease.newapp.common.R;
import com.netease.newapp.tools.thread.HandlerUtils;

public class ToastUtil {

    public static void showToast(final String message) {
        HandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                View toast_view = LayoutInflater.from(h.a()).inflate(R.layout.common_toast, null);
                TextView txt = (TextView) toast_view.findViewById(R.id.tvContent);
                txt.setText(message);
                g.a(Gravity.CENTER, 0, 0);
                g.b(toast_view);
            }
        },null);

    }
    public static void showToastRes(final int messageRes) {
        if(messageRes > 0) {
            HandlerUtils.post(new Runnable() {
                @Override
                public void run() {
                    View toast_view = LayoutInflater.from(h.a()).inflate(R.layout.common_toast, null);
                    TextView txt = (TextView) toast_view.findViewById(R.id.tvContent);
                    txt.setText(messageRes);
                    g.a(Gravity.CENTER, 0, 0);
                    g.b(toast_view);
                }
            }, null);
        }
    }
}
