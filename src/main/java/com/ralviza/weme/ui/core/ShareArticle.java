package com.ralviza.weme.ui.core;

import android.content.Context;

import com.ralviza.weme.model.SimpleArticle;

/**
 * Holds one article to share together with the sharing user's code. BrowseActivity builds it;
 * the shares themselves run in BrowseActivity.
 */
public class ShareArticle {

    private Context mContext;
    private SimpleArticle mArticle;
    private String mUserCode;

    public ShareArticle(Context context, SimpleArticle article, String userCode) {
        this.mContext = context;
        this.mArticle = article;
        this.mUserCode = userCode;
    }
}
