package com.dralenix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.dralenix.stubs.MeshBridgeStub;
import com.dralenix.stubs.ParseServerStub;
import com.parse.Parse;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

import rx.schedulers.Schedulers;

/**
 * The application Robolectric starts for every test in place of DralenixApplication (its "Test" name
 * prefix). It starts the Parse server stand-in (or empties it) before the app's set-up reaches it.
 * Parse keeps its set-up in statics and ignores a second initialize, so each test's new application
 * first undoes the last one's with the SDK's package-private Parse.destroy(); that needs the
 * network-state permission the manifest asks for, granted here as an install would.
 * A test's threads outlive it and write to the shared singletons, so after each test the bridge
 * stand-in is switched off, the mesh library's dispatcher stopped and Rx's timers dropped, as when
 * the process ends: no reply, resend or timeout of one test reaches the next one's network.
 */
public class TestDralenixApplication extends DralenixApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        try {
            ParseServerStub.start();
            java.lang.reflect.Method destroy = Parse.class.getDeclaredMethod("destroy");
            destroy.setAccessible(true);
            destroy.invoke(null);
            // The mesh service helper keeps the application it was made with, and the mesh library
            // its retries, pending requests and discovery: each test starts them anew, as a new
            // process would.
            for (String singleton : new String[]{"com.dralenix.helpers.meshservice.MeshServiceHelper.sharedInstance",
                    "com.calterex.internal.mesh_le.ProtocolHandler.instance", "com.calterex.internal.mesh_le.TransportLayer.instance"}) {
                int dot = singleton.lastIndexOf('.');
                java.lang.reflect.Field field = Class.forName(singleton.substring(0, dot)).getDeclaredField(singleton.substring(dot + 1));
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            MeshBridgeStub.uninstall();
            java.lang.reflect.Field instance = Class.forName("com.calterex.internal.mesh_le.ProtocolHandler").getDeclaredField("instance");
            instance.setAccessible(true);
            Object dispatcher = instance.get(null);
            if (dispatcher != null) {
                Method shutdown = Class.forName("com.calterex.internal.mesh_le.PacketDispatcher").getDeclaredMethod("shutdown");
                shutdown.setAccessible(true);
                shutdown.invoke(dispatcher);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Schedulers.shutdown();
        Schedulers.start();
    }
}
