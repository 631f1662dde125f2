package com.brilatra.app.chatmaster.activity.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

/** Test support of the settings lane: typing, and a picture where a camera or crop screen writes one. */
public class SettingsSupport {

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void writePicture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
