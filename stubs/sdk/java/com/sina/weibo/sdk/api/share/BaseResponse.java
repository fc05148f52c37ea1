// Stand-in of the Weibo SDK: the result the Weibo app hands back (0 = success).
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
}
