// Stand-in for the StandOut floating-window library: a service that shows its windows through WindowManager.
package com.zallerix.slider;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zallerix.slider.constants.StandOutFlags;
import com.zallerix.slider.ui.Window;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A subclass is a service whose windows float over other apps (an overlay window, so the app
 * needs SYSTEM_ALERT_WINDOW), each known by an id. sendData starts the service, shows window id
 * if it is not showing yet, and hands it the data (onReceiveData). onStarted is heard once, on
 * the service's first start; onCloseAll when the service is destroyed, which takes every window
 * down.
 */
public abstract class StandOutWindow extends Service {

    private static final String ACTION_SEND_DATA = "com.zallerix.slider.SEND_DATA";
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_REQUEST_CODE = "requestCode";
    private static final String EXTRA_DATA = "data";
    private static final String EXTRA_FROM_CLS = "fromCls";
    private static final String EXTRA_FROM_ID = "fromId";

    private final Map<Integer, Window> windows = new HashMap<>();
    private WindowManager windowManager;
    private boolean started = false;

    public static void sendData(Context context, Class<? extends StandOutWindow> toCls, int toId, int requestCode,
                                Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
        Intent intent = new Intent(context, toCls);
        intent.setAction(ACTION_SEND_DATA);
        intent.putExtra(EXTRA_ID, toId);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        intent.putExtra(EXTRA_DATA, data);
        intent.putExtra(EXTRA_FROM_CLS, fromCls);
        intent.putExtra(EXTRA_FROM_ID, fromId);
        context.startService(intent);
    }

    /** The name the windows carry as their title. */
    public abstract String getAppName();

    /** Builds the content of window id inside frame. */
    public abstract void createAndAttachView(int id, FrameLayout frame);

    /** The layout of window id; the window keeps the object it is given. */
    public abstract StandOutLayoutParams getParams(int id, Window window);

    public void onStarted(Intent intent, int flags, int startId) {
    }

    public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
    }

    /** StandOutFlags bits for window id; none by default. */
    public int getFlags(int id) {
        return 0;
    }

    /** The end of a touch on a movable window; tap is true when the finger did not travel. */
    public void onMoveFinished(int id, Window window, View view, MotionEvent event, boolean tap) {
    }

    public void onTap(int id, Window window, View view, MotionEvent event) {
    }

    /** The intent a persistent notification for window id would open; this stand-in posts none. */
    public Intent getPersistentNotificationIntent(int id) {
        return null;
    }

    /** Window id is about to close; returning true keeps it open. */
    public boolean onClose(int id, Window window) {
        return false;
    }

    /** The service is going away and all its windows with it; the answer cannot keep them. */
    public boolean onCloseAll() {
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!started) {
            started = true;
            onStarted(intent, flags, startId);
        }
        if (intent != null && ACTION_SEND_DATA.equals(intent.getAction())) {
            int id = intent.getIntExtra(EXTRA_ID, 0);
            show(id);
            @SuppressWarnings("unchecked")
            Class<? extends StandOutWindow> fromCls =
                    (Class<? extends StandOutWindow>) intent.getSerializableExtra(EXTRA_FROM_CLS);
            onReceiveData(id, intent.getIntExtra(EXTRA_REQUEST_CODE, 0), intent.getBundleExtra(EXTRA_DATA),
                    fromCls, intent.getIntExtra(EXTRA_FROM_ID, 0));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        onCloseAll();
        for (int id : new ArrayList<>(windows.keySet())) {
            Window window = windows.remove(id);
            onClose(id, window);
            windowManager.removeView(window);
        }
        super.onDestroy();
    }

    public void updateViewLayout(int id, StandOutLayoutParams params) {
        Window window = windows.get(id);
        if (window != null) {
            window.setParams(params);
            windowManager.updateViewLayout(window, params);
        }
    }

    public void close(int id) {
        Window window = windows.get(id);
        if (window == null || onClose(id, window)) {
            return;
        }
        windows.remove(id);
        windowManager.removeView(window);
    }

    private void show(int id) {
        if (windows.containsKey(id)) {
            return;
        }
        Window window = new Window(this, id);
        StandOutLayoutParams params = getParams(id, window);
        params.setTitle(getAppName());
        window.setParams(params);
        windows.put(id, window);
        windowManager.addView(window, params);
    }

    /**
     * An overlay window's layout at x, y from the top left of the screen. The window may be
     * dragged up to maxX to the right and between minY and maxY; no bound is set until the
     * caller sets one.
     */
    public class StandOutLayoutParams extends WindowManager.LayoutParams {

        public int maxX = Integer.MAX_VALUE;
        public int minY = Integer.MIN_VALUE;
        public int maxY = Integer.MAX_VALUE;

        public StandOutLayoutParams(int id, int w, int h, int xpos, int ypos) {
            super(w, h, Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
            if ((getFlags(id) & StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE) != 0) {
                flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            }
            gravity = Gravity.TOP | Gravity.LEFT;
            x = xpos;
            y = ypos;
        }
    }
}
