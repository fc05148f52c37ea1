// Stand-in of the Weibo SDK: a single-part Weibo message (a web page).
package com.sina.weibo.sdk.api;

public class WeiboMessage {
    public WebpageObject mediaObject;
}
