// Stand-in for the QQ client SDK's answer listener (outside code).
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
