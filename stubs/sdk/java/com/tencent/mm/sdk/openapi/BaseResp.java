// Stand-in of the WeChat SDK: the result WeChat hands back (0 = success).
package com.tencent.mm.sdk.openapi;

public class BaseResp {
    public int errCode;
    public String transaction;
}
