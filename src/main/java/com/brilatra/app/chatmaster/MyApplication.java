package com.brilatra.app.chatmaster;

import android.app.Application;
import android.content.Context;

/**
 * The application object named in the manifest. Keeps the application context that the rest of
 * the app reads through {@link #appContext}.
 */
public class MyApplication extends Application {

    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
