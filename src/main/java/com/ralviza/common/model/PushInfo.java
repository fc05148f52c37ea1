package com.ralviza.common.model;

import java.io.Serializable;

/**
 * One pushed message: its title, short text and the server-relative page it opens. Serializable
 * so PushService can hand it to PushActivity as an Intent extra.
 */
public class PushInfo implements Serializable {
    private String name;
    private String intro;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
