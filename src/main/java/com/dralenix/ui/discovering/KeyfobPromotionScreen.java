/*
 * Screen that offers adding a key fob, skipping that step, or opening an external store page. Each
 * button's handler is invoked through the click listeners set up by the binding class; skipping
 * turns off the promotion flag and returns home, adding opens the key fob search screen, and the
 * store link logs an analytics event first.
 */
package com.dralenix.ui.discovering;

import android.content.Intent;
import android.net.Uri;

import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.managers.KeyFobPromotionManager;
import com.dralenix.ui.MainActivityFragment;
import com.dralenix.utils.Logg;

public class KeyfobPromotionScreen extends MainActivityFragment {

    final public static String TAG = "KeyfobPromotionScreen";

    @Override
    protected int getRootViewRecourse() {
        // Layout holding the three buttons the binding looks up.
        return R.layout.keyfob_promotion_screen;
    }

    @Override
    public void onResume() {
        Logg.v("onResume");
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Key Fob Promotion Screen");
    }

    @OnClick
    public void onNotNowButtonClick() {
        // Clears the flag in the promotion manager before leaving, so the promotion is not
        // required again.
        KeyFobPromotionManager.getInstance().setShowPromotionIsRequired(false);
        goHome();
    }

    @OnClick
    public void showAddKeyfobScreen() {
        getMainActivity().showSearchingKeyfobScreen();
    }

    @OnClick
    public void openMarketplace() {
        GoogleAnalyticsHelper.getInstance().sendEvent("Buy BeON bulbs Event");
        // ACTION_VIEW with a web URI lets the system choose an app, usually a browser, to open the
        // page.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example"));
        startActivity(browserIntent);
    }
}
