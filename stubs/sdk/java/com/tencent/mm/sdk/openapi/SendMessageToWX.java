// Stand-in of the WeChat SDK: the "send a message to a chat or to Moments" request.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return 1; // the only request type of this stand-in: send a message
        }
    }
}
