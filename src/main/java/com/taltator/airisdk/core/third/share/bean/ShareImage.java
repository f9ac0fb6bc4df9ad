package com.taltator.airisdk.core.third.share.bean;

/**
 * An image to share; imagePath holds the game's image data.
 */
public class ShareImage extends ShareContent {
    private String imagePath;

    public ShareImage(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
