/*
 * Opens media viewers for a message. jumpToSecretImage starts SecretImageActivity with the URL, a
 * money string and isMeView set to true. jumpToViewPhotos starts ViewPhotosActivity with secret
 * set to true.
 */
package com.brilatra.app.chatmaster.manager;

import android.content.Context;
import android.content.Intent;

import com.brilatra.app.chatmaster.activity.ViewPhotosActivity;
import com.brilatra.app.chatmaster.activity.message.SecretImageActivity;

import java.util.ArrayList;

public class MessageHelper {

    public static void jumpToSecretImage(Context context,String url,String money){
        Intent intent = new Intent(context, SecretImageActivity.class);
        intent.putExtra("filePath", url);
        intent.putExtra("money", money);
        intent.putExtra("isMeView", true);
        context.startActivity(intent);
    }

    public static void jumpToViewPhotos(Context context,String url){
        Intent intent = new Intent(context, ViewPhotosActivity.class);
        // The viewer takes a list of photos, so the single URL becomes a one-element list.
        ArrayList<String> ll = new ArrayList<String>();
        ll.add(url);
        intent.putStringArrayListExtra("photos", ll);
        intent.putExtra("secret", true);
        context.startActivity(intent);
    }
}
