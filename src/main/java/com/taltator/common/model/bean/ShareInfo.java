/*
 * A mutable share description set field by field; nothing here checks that the filled fields suit
 * the type. As a Serializable made only of String fields, an instance can be written whole by Java
 * serialization.
 */
package com.taltator.common.model.bean;

import java.io.Serializable;

/**
 * What is shared: its type (image, webpage, media), texts, page URL and image file.
 */
public class ShareInfo implements Serializable {
    /**
     * A free string; any value is accepted and none is compared here.
     */
    private String type;
    private String title;
    private String description;
    private String webUrl;
    private String imagePath;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public String toString() {
        // Every field is printed, unset ones as 'null', e.g. ShareInfo{type='image', title='null',
        // ...}.
        return "ShareInfo{type='" + type + "', title='" + title + "', description='" + description
                + "', webUrl='" + webUrl + "', imagePath='" + imagePath + "'}";
    }
}
