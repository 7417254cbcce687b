/*
 * Runs the library MeshService unchanged except for a debug trace. Every overridden lifecycle
 * callback logs an empty message under TAG, then delegates to the superclass and returns its
 * result as is, so all binding and mesh behaviour belongs to the superclass.
 */
package com.dralenix.services;

import android.content.Intent;
import android.os.IBinder;

import com.dralenix.utils.Logg;
import com.calterex.csrmesh2.MeshService;

public class BeonMeshService extends MeshService {

    private static final String TAG = "BeonMeshService";

    @Override
    public void onCreate() {
        Logg.d(TAG, "");
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logg.d(TAG, "");
        return super.onBind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logg.d(TAG, "");
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Logg.d(TAG, "");
        super.onRebind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logg.d(TAG, "");
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onDestroy() {
        Logg.d(TAG, "");
        super.onDestroy();
    }
}
