// Stand-in of the WeChat SDK: receives requests from and responses of the WeChat app.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
