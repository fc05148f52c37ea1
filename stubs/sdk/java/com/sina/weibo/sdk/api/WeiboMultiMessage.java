// Stand-in of the Weibo SDK: a multi-part Weibo message (here only its text part).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
}
