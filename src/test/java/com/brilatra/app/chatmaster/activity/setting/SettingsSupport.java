package com.brilatra.app.chatmaster.activity.setting;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import com.brilatra.app.chatmaster.Backend;
import com.brilatra.app.chatmaster.UserConstant;
import com.brilatra.app.chatmaster.activity.SignInTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import static org.robolectric.Shadows.shadowOf;

/** Test support of the settings lane: a signed-in user, typing, the backend's HTTP API. */
public class SettingsSupport {

    private static ByteArrayOutputStream log;

    /** Registers a new user through the splash screen and completes the profile (signed in after). */
    public static void signIn(String nickName) throws Exception {
        Backend.start();
        keepLog();
        SignInTest.completeProfile(SignInTest.register(Backend.newPhone(), "secret"), nickName);
    }

    /** Waits until the backend has logged the text (since the first signIn). */
    public static void logged(final String text) {
        Backend.idleUntil("the backend to log " + text, new Backend.Condition() {
            @Override
            public boolean holds() {
                synchronized (log) {
                    return log.toString().contains(text);
                }
            }
        });
    }

    private static synchronized void keepLog() {
        if (log == null) {
            log = new ByteArrayOutputStream();
            final PrintStream out = System.out;
            System.setOut(new PrintStream(new OutputStream() {
                @Override
                public void write(int b) {
                    out.write(b);
                    synchronized (log) {
                        log.write(b);
                    }
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    out.write(b, off, len);
                    synchronized (log) {
                        log.write(b, off, len);
                    }
                }
            }, true));
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Runs what is due on the main looper (ButterKnife takes the next click only after that). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a while, for things that must not happen. */
    public static void settle() {
        final long end = System.currentTimeMillis() + 500;
        Backend.idleUntil("a while", new Backend.Condition() {
            @Override
            public boolean holds() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    /** Calls the backend as the signed-in user with the form fields (name, value, ...); the answer's text. */
    public static String call(String path, String... form) throws Exception {
        StringBuilder body = new StringBuilder("access_token=")
                .append(URLEncoder.encode(UserConstant.getCurrentUserInfo().getAccessToken(), "UTF-8"));
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("chatmaster.host") + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }

    public static void writePicture(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
