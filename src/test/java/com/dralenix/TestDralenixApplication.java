package com.dralenix;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.dralenix.stubs.ParseServerStub;
import com.parse.Parse;

/**
 * The application Robolectric starts for every test in place of DralenixApplication (its "Test" name
 * prefix). It starts the Parse server stand-in (or empties it) before the app's set-up reaches it.
 * Parse keeps its set-up in statics and ignores a second initialize, so each test's new application
 * first undoes the last one's with the SDK's package-private Parse.destroy(); that needs the
 * network-state permission the manifest asks for, granted here as an install would.
 */
public class TestDralenixApplication extends DralenixApplication {

    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        try {
            ParseServerStub.start();
            java.lang.reflect.Method destroy = Parse.class.getDeclaredMethod("destroy");
            destroy.setAccessible(true);
            destroy.invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
