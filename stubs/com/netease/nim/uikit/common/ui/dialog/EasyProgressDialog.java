/* Stand-in for the IM UI kit (NimUIKit and its helpers), which can't be had here: the
 * kit's plain progress dialog (a spinner, not cancelable by a touch outside). */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class EasyProgressDialog extends Dialog {

    public EasyProgressDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
