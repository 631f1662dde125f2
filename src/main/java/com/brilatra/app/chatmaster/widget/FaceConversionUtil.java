package com.brilatra.app.chatmaster.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.android.app.core.util.AndUtil;
import com.brilatra.app.chatmaster.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emotions in chat text. A message keeps each emotion as its code ("[smile]"), from the table
 * R.array.im_face_codes / R.array.im_face_images; on screen every known code is drawn as its
 * picture, and unknown bracketed text stays as it is.
 */
public class FaceConversionUtil {

    private static FaceConversionUtil instance;

    /** A bracketed word, the shape of every emotion code. */
    private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");

    /** Size of an emotion inside text, in dp. */
    private static final int FACE_SIZE_DP = 20;

    private String[] faceCodes;
    private int[] faceImages;
    private final Map<String, Integer> faceMap = new HashMap<>();

    public static FaceConversionUtil getInstace() {
        if (instance == null) {
            instance = new FaceConversionUtil();
        }
        return instance;
    }

    private FaceConversionUtil() {
    }

    /** Reads the code / picture table once. */
    private synchronized void load(Context context) {
        if (faceCodes != null) {
            return;
        }
        Resources resources = context.getResources();
        String[] codes = resources.getStringArray(R.array.im_face_codes);
        TypedArray images = resources.obtainTypedArray(R.array.im_face_images);
        int[] ids = new int[codes.length];
        for (int i = 0; i < codes.length; i++) {
            ids[i] = images.getResourceId(i, 0);
            faceMap.put(codes[i], ids[i]);
        }
        images.recycle();
        faceImages = ids;
        faceCodes = codes;
    }

    /**
     * The text with every emotion code replaced on screen by its picture; the characters stay the
     * codes, so copying the text gives the codes back. A null text gives an empty string.
     */
    public SpannableString getExpressionString(Context context, String str) {
        SpannableString spannableString = new SpannableString(str == null ? "" : str);
        if (str == null || str.indexOf('[') < 0) {
            return spannableString;
        }
        load(context);
        int size = AndUtil.dip2px(context, FACE_SIZE_DP);
        Matcher matcher = FACE_PATTERN.matcher(str);
        while (matcher.find()) {
            Integer resId = faceMap.get(matcher.group());
            if (resId == null || resId == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, size, size);
            spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM),
                    matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    /** The emotion codes, in panel order. */
    public String[] getFaceCodes(Context context) {
        load(context);
        return faceCodes;
    }

    /** The picture of the emotion at index (panel order). */
    public int getFaceImage(Context context, int index) {
        load(context);
        return faceImages[index];
    }

    /** The emotion at index as text ready to insert into an input: its code drawn as picture. */
    public SpannableString addFace(Context context, int index) {
        load(context);
        return getExpressionString(context, faceCodes[index]);
    }
}
