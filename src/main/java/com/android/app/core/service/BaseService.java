package com.android.app.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service基类
 */
public class BaseService extends Service {
    /**
     * Returns null, so subclasses run as started services and cannot be bound unless they override
     * this.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
