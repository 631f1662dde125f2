// Stand-in for the Weibo share SDK: the image part of a Weibo post.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

    private Bitmap image;

    public void setImageObject(Bitmap image) {
        this.image = image;
    }
}
