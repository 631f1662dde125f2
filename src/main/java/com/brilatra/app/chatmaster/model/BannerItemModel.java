package com.brilatra.app.chatmaster.model;

/**
 * One banner page: the picture shown and the page opened when it is tapped.
 */
public class BannerItemModel {
    private String image_url;
    private String content_url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getContent_url() {
        return content_url;
    }

    public void setContent_url(String content_url) {
        this.content_url = content_url;
    }
}
