package com.brilatra.app.chatmaster.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.brilatra.app.chatmaster.UserConstant;

import java.io.File;

/**
 * Starts the camera, the album and the crop screen. Results come back to the caller's
 * onActivityResult as request 11 (camera), 12 (album) and the crop code the caller passes.
 */
public class CameraUtil {

    public static final int OPEN_CAMERA = 11;
    public static final int OPEN_ALBUM = 12;

    /** Opens the camera writing to a new file; the returned uri is where the picture lands. */
    public static Uri startCamera(Activity activity) {
        Uri uri = getOutputStringUri();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, OPEN_CAMERA);
        return uri;
    }

    public static void startAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, OPEN_ALBUM);
    }

    /** A new, not yet existing jpg file in the upload folder. */
    public static Uri getOutputStringUri() {
        File dir = new File(UserConstant.UPLOADTMP);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return Uri.fromFile(new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg"));
    }

    /** Crops uri to outputX x outputY into outUri. */
    public static void cropImageUri(Activity activity, Uri uri, Uri outUri, int outputX, int outputY, int requestCode) {
        activity.startActivityForResult(cropIntent(uri, outUri, outputX, outputY), requestCode);
    }

    /** The same, with the result going to the fragment. */
    public static void cropImageUri(Fragment fragment, Uri uri, Uri outUri, int outputX, int outputY, int requestCode) {
        fragment.startActivityForResult(cropIntent(uri, outUri, outputX, outputY), requestCode);
    }

    private static Intent cropIntent(Uri uri, Uri outUri, int outputX, int outputY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        return intent;
    }
}
