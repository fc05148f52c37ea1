// Stand-in of the Weibo SDK: shares a WeiboMultiMessage (text).
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;

    @Override
    void putInto(Intent intent) {
        if (multiMessage != null && multiMessage.textObject != null) {
            intent.putExtra(IWeiboShareAPI.EXTRA_TEXT, multiMessage.textObject.text);
        }
    }
}
