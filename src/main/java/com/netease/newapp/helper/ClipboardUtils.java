/*
 * Copies text to the system clipboard and toasts whether it landed; null or empty text is ignored
 * without any toast.
 */
package com.netease.newapp.helper;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.netease.newapp.R;
import com.netease.newapp.common.util.ToastUtil;

public class ClipboardUtils {
    public static void copyToClipboard(Context context, String str) {
        if (!TextUtils.isEmpty(str)) {
            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(str);

            // Reads the clipboard back to confirm the copy, which picks the success or the failure
            // toast.
            if(!TextUtils.isEmpty(cmb.getText().toString())){
                ToastUtil.showToastRes(R.string.copy_url_to_clipboard);
            }else{
                ToastUtil.showToastRes(R.string.copy_to_clipboard_failed);
            }
        }
    }
}
