package com.brilatra.app.chatmaster.model;

/**
 * Pixel size of a sent image, kept as JSON in the message so the bubble can be sized before the
 * picture loads. 0 means unknown.
 */
public class ImageInfo {
    private int width;
    private int height;

    public ImageInfo() {
    }

    public ImageInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
