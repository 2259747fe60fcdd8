package com.xh.testhost;

import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Host service binding: binding an app service creates it and hands its onBind binder to the connection (on
 * the main looper, as the system does); unbinding unbinds and destroys it.
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowBoundService extends ShadowContextImpl {
    private static final Map<ServiceConnection, ServiceController<? extends Service>> BOUND = new ConcurrentHashMap<>();

    @Implementation
    @Override
    @SuppressWarnings("unchecked")
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        Class<? extends Service> cls;
        try {
            cls = intent.getComponent() == null ? null
                    : (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            cls = null;
        }
        if (cls == null) {
            return super.bindService(intent, connection, flags);
        }
        ServiceController<? extends Service> controller = Robolectric.buildService(cls, intent).create();
        IBinder binder = controller.get().onBind(intent);
        BOUND.put(connection, controller);
        new Handler(Looper.getMainLooper()).post(() -> connection.onServiceConnected(intent.getComponent(), binder));
        return true;
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        ServiceController<? extends Service> controller = BOUND.remove(connection);
        if (controller == null) {
            super.unbindService(connection);
            return;
        }
        controller.get().onUnbind(controller.getIntent());
        controller.destroy();
    }
}
