// Stand-in of the Weibo SDK: a share request; each kind puts its message into the Intent extras.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public abstract class BaseRequest {
    public String transaction;

    abstract void putInto(Intent intent);
}
