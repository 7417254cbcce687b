/*
 * Entry screen of activation, with three buttons. One sends the host activity to sign-up and
 * another to login. The third logs an analytics event and opens the vendor web page in a browser.
 */
package com.dralenix.ui.activation;

import android.content.Intent;
import android.net.Uri;

import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;

public class WelcomeScreenFragment extends ActivationActivityFragment {

    @Override
    protected int getRootViewRecourse() {
        return R.layout.welcome_screen;
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Welcome Screen");
    }

    @OnClick
    public void createAccount(){
        getActivationActivity().showSignUpScreen();
    }

    @OnClick
    public void goToLoginScreen(){
        getActivationActivity().showLoginScreen();
    }

    @OnClick
    public void goDraleNix(){
        GoogleAnalyticsHelper.getInstance().sendEvent("Buy BeON bulbs Event");
        // ACTION_VIEW lets the system choose an app to open the address, and startActivity throws
        // if no app can handle it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example"));
        startActivity(intent);
    }

}
