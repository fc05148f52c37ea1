// Stand-in of the Weibo SDK: shares a WeiboMessage (a web page).
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
    public WeiboMessage message;

    @Override
    void putInto(Intent intent) {
        WebpageObject page = message == null ? null : message.mediaObject;
        if (page != null) {
            intent.putExtra(IWeiboShareAPI.EXTRA_TITLE, page.title)
                    .putExtra(IWeiboShareAPI.EXTRA_DESCRIPTION, page.description)
                    .putExtra(IWeiboShareAPI.EXTRA_URL, page.actionUrl)
                    .putExtra(IWeiboShareAPI.EXTRA_TEXT, page.defaultText)
                    .putExtra(IWeiboShareAPI.EXTRA_THUMB_DATA, page.thumbData);
        }
    }
}
