// Stand-in for the Weibo share SDK: the text part of a Weibo post.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
