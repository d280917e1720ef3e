/*
 * Dialog fragment whose two show overloads catch IllegalStateException, which fragment
 * transactions throw when committed after state is saved, and print the stack trace instead.
 */
package com.netease.newapp.common.base;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class BaseDialogFragment extends DialogFragment {
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int show(FragmentTransaction fragmentTransaction, String tag) {
        // Stays 0 when the commit throws, so the caller gets 0 instead of a transaction id.
        int transactionId = 0;
        try {
            transactionId = super.show(fragmentTransaction, tag);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        return transactionId;
    }
}
