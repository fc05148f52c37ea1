// Stand-in of the Weibo SDK: the Weibo single-sign-on helper; the app only declares a field of this type.
package com.sina.weibo.sdk.auth.sso;

public class SsoHandler {
}
