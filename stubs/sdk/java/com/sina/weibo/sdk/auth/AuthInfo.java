// Stand-in of the Weibo SDK: Weibo login settings; the app only declares a field of this type.
package com.sina.weibo.sdk.auth;

public class AuthInfo {
}
