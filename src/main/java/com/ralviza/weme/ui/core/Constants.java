package com.ralviza.weme.ui.core;

/**
 * Constants shared by the share screens.
 */
public class Constants {

    /**
     * Share targets, in ShareDialog's order.
     */
    public enum ShareTo {
        Weibo, Moments, Wechat, QZone, QQ
    }
}
