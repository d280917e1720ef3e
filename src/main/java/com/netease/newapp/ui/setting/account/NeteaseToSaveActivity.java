/*
 * Shows the phone number passed in by its caller; tapping the change text opens a web page built
 * from the passed host address plus the NEConfig id, and then closes this screen. start is the
 * only place that writes the "phone" and "host" extras, and onCreate reads them back under the
 * same keys.
 */
package com.netease.newapp.ui.setting.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.loginapi.NEConfig;
import com.netease.newapp.R;
import com.netease.newapp.common.base.BaseActivity;
import com.netease.newapp.common.web.WebViewActivity;

public class NeteaseToSaveActivity extends BaseActivity {

    public static void start(Context context, String phone, String host) {
        Intent intent = new Intent(context, NeteaseToSaveActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("host", host);
        context.startActivity(intent);
    }

    private TextView changeText;
    private TextView phoneText;
    private String phone;
    private String host;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.netease_save_activity);
        // Extras may be missing; phone and host then stay null and are caught by the emptiness
        // checks below.
        if (getIntent() != null) {
            phone = getIntent().getStringExtra("phone");
            host = getIntent().getStringExtra("host");
        }
        changeText = (TextView) findViewById(R.id.tvChange);
        phoneText = (TextView) findViewById(R.id.tvPhone);
        if (!TextUtils.isEmpty(phone)) {
            phoneText.setText(phone);
        }
        changeText.setOnClickListener(v -> {
            //加载h5的url
            if (!TextUtils.isEmpty(host)) {
                // host already carries a query string, so the id is appended with "&".
                String url = host + "&id=" + NEConfig.getId();
                WebViewActivity.startWebViewWithMore(NeteaseToSaveActivity.this, url, false);
                // Finishing after the launch keeps this screen out of the back stack; with an
                // empty host the tap does nothing.
                finish();
            }
        });
    }
}
