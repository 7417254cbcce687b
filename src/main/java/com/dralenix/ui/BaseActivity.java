/*
 * Base activity that keeps two lifecycle flags for subclasses and logs each lifecycle callback
 * under the concrete subclass's simple name. isRunning is true between onStart and onStop, and
 * isActive between onResume and onPause; both start false and are set after the superclass call.
 * It also offers a connectivity check through ConnectivityManager.
 */
package com.dralenix.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;

import com.dralenix.utils.Logg;

public class BaseActivity extends AppCompatActivity {

    protected boolean isActive;
    protected boolean isRunning;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is cleared before super.onCreate, so subclasses start with an empty title
        // unless they set their own.
        setTitle("");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logg.v(getClass().getSimpleName());
        isRunning = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logg.v(getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logg.v(getClass().getSimpleName());
        isActive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logg.v(getClass().getSimpleName());
        isActive = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logg.v(getClass().getSimpleName());
        isRunning = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logg.v(getClass().getSimpleName());
    }

    /**
     * This two-argument overload is the persistable variant, which the framework calls only for
     * activities whose persistableMode is persistAcrossReboots, so for other activities this log
     * never appears.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        Logg.v(getClass().getSimpleName());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Logg.v(getClass().getSimpleName());
    }

    protected boolean isNetworkConnected(){
        // True only when the system reports an active network that is connected.
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
