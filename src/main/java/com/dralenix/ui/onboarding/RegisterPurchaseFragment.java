/*
 * Asks where the purchase was made, stores the chosen place on the mesh network and returns home.
 * Each place button passes its string resource text into registerPurchaseAndGoHome, and onPause
 * then asks DatabaseManager to update. Back either returns to an earlier promotion screen in the
 * back stack or sends the whole task to the background.
 */
package com.dralenix.ui.onboarding;

import android.support.v4.app.FragmentManager;

import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.ui.MainActivityFragment;

public class RegisterPurchaseFragment extends MainActivityFragment {

    public static final String TAG = "RegisterPurchaseFragment";

    @Override
    protected int getRootViewRecourse() {
        return R.layout.fragment_register_purchase;
    }

    @Override
    public void onResume() {
        super.onResume();

        GoogleAnalyticsHelper.getInstance().sendScreenName("Register Purchase Screen");
    }

    @Override
    public void onPause() {
        super.onPause();

        DatabaseManager.getInstance().update();
    }

    @OnClick
    public void onDraleNixClick() {
        registerPurchaseAndGoHome(getString(R.string.beon_home));
    }

    @OnClick
    public void onAmazonClick() {
        registerPurchaseAndGoHome(getString(R.string.amazon));
    }

    @OnClick
    public void onBestBuyClick() {
        registerPurchaseAndGoHome(getString(R.string.best_buy));
    }

    @OnClick
    public void onHomeDeptClick() {
        registerPurchaseAndGoHome(getString(R.string.home_dept));
    }

    @OnClick
    public void onQvcClick() {
        registerPurchaseAndGoHome(getString(R.string.qvc));
    }

    @OnClick
    public void onOtherClick() {
        registerPurchaseAndGoHome(getString(R.string.other));
    }

    /**
     * The stored value is the text from getString, so it is the localized label of the chosen
     * place rather than a resource id.
     */
    public void registerPurchaseAndGoHome(String purchasedAt) {
        getMeshNetwork().setPurchasedAt(purchasedAt);

        goHome();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getMainActivity().getSupportFragmentManager();

        // Popping with flag 0 keeps the tagged entry itself, so the promotion screen shows again;
        // with no such entry the task is moved behind other apps instead of finishing this step.
        if (fm.findFragmentByTag("KeyfobPromotionScreen") != null) {
            fm.popBackStack("KeyfobPromotionScreen", 0);
        } else {
            getMainActivity().moveTaskToBack(true);
        }
    }
}
