// Stand-in of the Weibo SDK: an error reported by Weibo login.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
