/*
 * Shows a dialog that inflates the publishing layout in the common dialog style and holds no
 * state, buttons or callbacks. Nothing in this class dismisses it, so dismissal falls to whatever
 * code shows it.
 */
package com.netease.newapp.ui.appreciate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newapp.R;
import com.netease.newapp.common.base.BaseDialogFragment;

public class PublishingFragment extends BaseDialogFragment {

    public static PublishingFragment newInstance(){
        return new PublishingFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(R.style.commen_dialog, R.style.commen_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.publishing_fragment, container, false);
    }
}
