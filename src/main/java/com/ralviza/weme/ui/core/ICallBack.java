package com.ralviza.weme.ui.core;

/**
 * Result callback of a share to one target.
 */
public interface ICallBack {

    /**
     * What happened to the share. The code names no value yet.
     */
    enum Action {
    }

    void callBack(Constants.ShareTo shareTo, Action action, Object message);
}
