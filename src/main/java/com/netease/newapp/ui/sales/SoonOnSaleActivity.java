/*
 * Launches a screen whose whole content area holds a SoonOnSaleFragment, with start opening it
 * from any context through an explicit intent that carries no extras.
 */
package com.netease.newapp.ui.sales;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.newapp.common.base.BaseActivity;

public class SoonOnSaleActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SoonOnSaleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh creation: after recreation the fragment manager restores the fragment it
        // already held, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, SoonOnSaleFragment.newInstance()).commit();
        }
    }
}
