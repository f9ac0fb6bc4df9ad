/*
 * Immutable share content set only in the constructor: image, title, description and page URL.
 * None of the arguments is checked, so any of them can be null.
 */
package com.taltator.supersdk.model.share;

/**
 * An image with a title, a description and a page URL to share.
 */
public class ShareImageInfo extends ShareContent {
    /**
     * Stored as given; the class never opens or reads it.
     */
    private String imagePath;
    private String title;
    private String description;
    private String url;

    public ShareImageInfo(String imagePath, String title, String description, String url) {
        this.imagePath = imagePath;
        this.title = title;
        this.description = description;
        this.url = url;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
