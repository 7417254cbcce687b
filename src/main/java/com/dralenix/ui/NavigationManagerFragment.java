/*
 * Picks the screen to show each time this loading-layout fragment resumes, after reloading the
 * database. It walks an ordered chain of checks on the mesh network, and the first match decides
 * the screen. The order is: an empty network, uninitialized bulbs (shown with their backed-up
 * copies), the screw-bulbs step, a pending network test, online bulbs that are not renamed, the
 * key fob promotion, purchase registration, then the help video, away mode, welcome home and
 * finally the home screen.
 */
package com.dralenix.ui;

import com.dralenix.R;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.HelpVideoManager;
import com.dralenix.managers.KeyFobPromotionManager;
import com.dralenix.managers.OnboardingBackupManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;

import java.util.List;

/**
 * This fragment class is needed to decide which screen to show next.
 */

public class NavigationManagerFragment extends MainActivityFragment {

    @Override
    protected int getRootViewRecourse() {
        return R.layout.loading_screen;
    }

    @Override
    public boolean isBridgeConnectionRequired() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the data before the network is read, so the decision uses current data.
        DatabaseManager.getInstance().reloadData();
        showNextScreen(getMeshNetwork());
    }

    public void showNextScreen(MeshNetwork network) {
        // Mesh network is empty
        if (network.getDevices().size() == 0) {
            // Show GetStarted screen
            getMainActivity().showGetStartedScreen();
        } else if (network.isSomeBulbsAreNotInitialized()) {
            // There is some not initialised bulbs in the network
            OnboardingBackupManager backupManager = new OnboardingBackupManager();
            List<BeonBulb> bulbs = getMeshNetwork().getBulbs();
            getMainActivity().showSettingSystemScreen(backupManager.getBuckedUpBulbs(bulbs));
        } else if (new OnboardingBackupManager().isScrewBulbsScreenRequired()) {
            getMainActivity().showScrewBulbsScreen();
        } else if (!checkAndResumeNetworkTest(network)) {
            if (network.isSomeBulbsAreOnlineAndNotRenamed()) {
                getMainActivity().showLocateBulbsScreen();
            } else {
                // The promotion is shown only when the network has no key fobs, and the return
                // ends the chain there. If fobs exist, the flag is cleared so later passes skip
                // this check.
                if (KeyFobPromotionManager.getInstance().isShowKeyFobPromotionIsRequired()) {
                    if (getMeshNetwork().getKeyFobs().size() == 0) {
                        getMainActivity().showKeyfobPromotionScreen();
                        return;
                    } else {
                        KeyFobPromotionManager.getInstance().setShowPromotionIsRequired(false);
                    }
                }
                if (!checkAndShowRegisterPurchaseScreen(network)) {
                    if (HelpVideoManager.getInstance().isShowHelpVideoIsRequired()) {
                        getMainActivity().showFeatureOverviewScreen();
                    } else if (network.isAwayModeTurnedOn()) {
                        getMainActivity().showSecurityLightingScreen();
                    } else if (getMainActivity().getWelcomeHomeManager().isStarted()) {
                        getMainActivity().showWelcomeHomeScreen();
                    } else {
                        getMainActivity().showHomeScreen();
                    }
                }
            }
        }
    }

    /**
     * Only a non-null, empty purchasedAt string opens registration; null or any other text falls
     * through. It returns true when a screen was shown, which ends the chain.
     */
    public boolean checkAndShowRegisterPurchaseScreen(final MeshNetwork network) {
        if (network.getPurchasedAt() != null && network.getPurchasedAt().isEmpty()) {
            getMainActivity().showRegisterPurchaseFragment();
            return true;
        }
        return false;
    }

    /**
     * Only the values -2 and -1 open a screen: -2 the test screen and -1 the failed-test screen.
     * Null or any other value returns false, and showNextScreen continues.
     */
    public boolean checkAndResumeNetworkTest(final MeshNetwork network) {
        if (network.getNetworkTestResult() != null) {
            if (network.getNetworkTestResult() == -2) {
                getMainActivity().showTestNetworkFragment();
                return true;
            } else if (network.getNetworkTestResult() == -1) {
                getMainActivity().showTestNetworkFailedFragment();
                return true;
            }
        }
        return false;
    }
}
