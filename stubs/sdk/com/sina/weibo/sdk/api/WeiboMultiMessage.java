// Stand-in for the Weibo share SDK: one post made of text, a web page and an image.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public TextObject textObject;
    public WebpageObject mediaObject;
    public ImageObject imageObject;
}
