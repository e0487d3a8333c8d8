// Stand-in for the QQ open SDK (com.tencent.tauth, qqopensdk; not served; a sharing/sign-in service): the result of a QQ call.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
