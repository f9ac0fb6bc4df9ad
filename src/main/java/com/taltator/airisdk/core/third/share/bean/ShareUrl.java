/*
 * Title and page URL are set once in the constructor and read back by getters; neither is checked.
 */
package com.taltator.airisdk.core.third.share.bean;

/**
 * A web page to share.
 */
public class ShareUrl extends ShareContent {
    private String title;
    private String url;

    public ShareUrl(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
