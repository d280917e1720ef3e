/*
 * Dialog fragment that ApplyActivity shows while an application request is in flight; it only
 * inflates apply_publishing_fragment and applies the commen_dialog style.
 */
package com.netease.newapp.ui.publictest.apply;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newapp.R;
import com.netease.newapp.common.base.BaseDialogFragment;

public class ApplyPublishingFragment extends BaseDialogFragment {

    public static ApplyPublishingFragment newInstance() {
        return new ApplyPublishingFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.apply_publishing_fragment, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so it is applied to that
        // dialog as both style and theme.
        setStyle(R.style.commen_dialog, R.style.commen_dialog);
    }
}
