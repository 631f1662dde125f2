/*
 * Reads, converts and writes image files. Large pictures are decoded in two passes (bounds only,
 * then subsampled pixels) and scaled down so the longer side is at most MAX_SIDE, and any Drawable
 * can be rendered into a bitmap. Every write goes through save, which creates the parent folder
 * and writes JPEG at quality 80.
 */
package com.brilatra.app.chatmaster.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image files: shrinking before upload, GIF detection, saving a picture to the gallery folder.
 */
public class PictureUtil {

    private static final int MAX_SIDE = 960;

    /** Writes a copy of filePath, at most MAX_SIDE pixels on its longer side, as JPEG to outPath. */
    public static void getSmallBitmap(String filePath, String outPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // When the bounds cannot be read, Android leaves the sizes at -1, so the loop below is
        // skipped, the second decode returns null, and nothing is written.
        int side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // inSampleSize only doubles while the halved side stays at or above MAX_SIDE. For example,
        // side 4000 gives 2 (2000), then 4 (1000), and stops before 8 (500).
        while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap != null) {
            int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longer > MAX_SIDE) {
                // After subsampling, 1000x750 is scaled by 0.96 to exactly 960x720. Math.max keeps
                // a very thin picture from rounding to zero pixels.
                float scale = (float) MAX_SIDE / longer;
                bitmap = Bitmap.createScaledBitmap(bitmap,
                        Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            // Any failure to save is only logged; the caller gets no result.
            save(bitmap, new File(outPath));
        }
    }

    public static boolean isGif(File file) {
        byte[] head = new byte[6];
        try (FileInputStream in = new FileInputStream(file)) {
            // A file shorter than six bytes counts as not a GIF. The "GIF8" prefix matches both
            // the GIF87a and GIF89a headers.
            return in.read(head) == 6 && new String(head, "US-ASCII").startsWith("GIF8");
        } catch (IOException e) {
            return false;
        }
    }

    /** Saves the bitmap into the pictures folder; returns the file, or null when it failed. */
    public static File saveImageToLocal(Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        return save(bitmap, file) ? file : null;
    }

    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable without an intrinsic size reports -1, so each side is raised to at least one
        // pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private static boolean save(Bitmap bitmap, File file) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress reports its own failure through its result, which the caller receives.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            LogUtil.e("save image failed: " + e.getMessage());
            return false;
        }
    }
}
