// Stand-in of the QQ SDK: the outcome of a QQ / QZone share.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
