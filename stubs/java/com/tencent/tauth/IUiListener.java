package com.tencent.tauth;

// Stand-in for the QQ SDK's callback, which no registry here serves.

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
