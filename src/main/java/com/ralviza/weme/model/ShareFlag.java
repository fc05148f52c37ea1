/*
 * Carries share state as a plain bean: the per-target share flags for QQ Zone, Sina Weibo and
 * WeChat Moments, the remaining share count, and whether WeChat and Weibo are shown. Nothing
 * checks the values, so leftCount can be zero or negative and the flags can be set in any
 * combination.
 */
package com.ralviza.weme.model;

/**
 * 分享相关的Flag
 */
public class ShareFlag {
    /*是否分享到QQ空间*/
    private boolean shareQZone;
    /*是否分享到新浪微博*/
    private boolean shareSina;
    /*是否分享到微信朋友圈*/
    private boolean shareMoments;
    /**
     * 剩余可分享次数
     */
    private int leftCount;
    //是否显示微信
    private boolean isShowWx;
    //是否显示微博
    private boolean isShowWeibo;

    public ShareFlag() {
    }

    /**
     * Arguments are positional: the three share flags come before leftCount and the two display
     * flags after it.
     */
    public ShareFlag(boolean shareQZone, boolean shareSina, boolean shareMoments, int leftCount, boolean isShowWx, boolean isShowWeibo) {
        this.shareQZone = shareQZone;
        this.shareSina = shareSina;
        this.shareMoments = shareMoments;
        this.leftCount = leftCount;
        this.isShowWx = isShowWx;
        this.isShowWeibo = isShowWeibo;
    }

    public boolean isShareQZone() {
        return shareQZone;
    }

    public void setShareQZone(boolean shareQZone) {
        this.shareQZone = shareQZone;
    }

    public boolean isShareSina() {
        return shareSina;
    }

    public void setShareSina(boolean shareSina) {
        this.shareSina = shareSina;
    }

    public boolean isShareMoments() {
        return shareMoments;
    }

    public void setShareMoments(boolean shareMoments) {
        this.shareMoments = shareMoments;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    /**
     * Leaves out isShowWx and isShowWeibo, so two objects that print the same can still differ in
     * what they show.
     */
    @Override
    public String toString() {
        return "ShareFlag{" +
                "shareQZone=" + shareQZone +
                ", shareSina=" + shareSina +
                ", shareMoments=" + shareMoments +
                ", leftCount=" + leftCount +
                '}';
    }

    public boolean getIsShowWx() {
        return isShowWx;
    }

    public void setIsShowWx(boolean isShowWx) {
        this.isShowWx = isShowWx;
    }

    public boolean getIsShowWeibo() {
        return isShowWeibo;
    }

    public void setIsShowWeibo(boolean isShowWeibo) {
        this.isShowWeibo = isShowWeibo;
    }
}
