package com.dralenix.ui.discovering;

import android.os.Bundle;

import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.KeyFobPromotionManager;
import com.dralenix.utils.Logg;

/**
 * This screen notify user that adding keyfob is successful.</br>
 */
public class CompleteAddingKeyfobScreen extends DefaultDiscoverScreen {

    public static final String TAG = "CompleteAddingKeyfobScreen";

// ------------------------------------>    Override

    @Override
    protected int getRootViewRecourse() {
        return R.layout.complete_adding_keyfob_screen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A keyfob has now been added, so the keyfob promotion is switched off.
        KeyFobPromotionManager.getInstance().setShowPromotionIsRequired(false);
    }

    @Override
    public void onResume() {
        Logg.v("onResume");
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Complete Adding Key Fob Screen");
    }

    @Override
    public void onPause() {
        Logg.v("onPause");
        super.onPause();
        // Saving on pause covers every way of leaving: done, searchAgain or back. update always
        // runs before synchronize.
        DatabaseManager.getInstance().update();
        DatabaseManager.getInstance().synchronize();
    }

// ------------------------------------>    OnClick

    /**
     * This method will return to the keyfob searching screen on the back stack.</br>
     */
    @OnClick public void searchAgain() {
        // Keeps the searching screen and pops everything above it. Nothing happens if no entry has
        // that name.
        getMainActivity().getSupportFragmentManager().popBackStack("SearchingKeyfobScreen", 0);
    }

    /**
     * This method will return user to the home screen.</br>
     */
    @OnClick public void done() {
        goHome();
    }

// ------------------------------------>

}
