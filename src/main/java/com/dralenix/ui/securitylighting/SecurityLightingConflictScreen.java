/*
 * Screen shown while bulbs disagree about away mode; the user resolves the conflict by switching
 * all bulbs on or off. On each resume checkAwayMode leaves once no conflict remains, opening the
 * security lighting screen if the network's away mode is on and going back otherwise.
 */
package com.dralenix.ui.securitylighting;

import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.ui.MainActivityFragment;
import com.dralenix.utils.Logg;

public class SecurityLightingConflictScreen extends MainActivityFragment {
    public static final String TAG = "SecurityLightingConflictScreen";

    @Override
    protected int getRootViewRecourse() {
        return R.layout.security_lighting_conflict_screen;
    }

    @Override
    public void onResume() {
        super.onResume();

        Logg.v("");
        checkAwayMode();
    }

    @OnClick
    public void turnOffAwayMode() {
        // Passes 0, the value that conflictExists counts as off.
        toggleAwayMode(0);
    }

    @OnClick
    public void turnOnAwayMode() {
        toggleAwayMode(1);
    }

    @Override
    public void onBackPressed() {
        //disable back button on this screen
        this.getMainActivity().moveTaskToBack(true);
    }

    @Override
    protected void checkAwayMode() {
        if (!conflictExists()) {
            if (getMeshNetwork().isAwayModeTurnedOn()) {
                getMainActivity().showSecurityLightingScreen();
            } else {
                goBack();
            }
        }
    }

    public void toggleAwayMode(int value) {
        // After switching, the security lighting screen is shown directly rather than waiting for
        // checkAwayMode.
        getMainActivity().getAwayModeManager().switchAwayMode(value);
        getMainActivity().showSecurityLightingScreen();
    }

    /**
     * Returns true only when at least one bulb reports away mode 1 and at least one reports
     * anything else. For example, bulbs reporting 1 and null give a conflict, 1 and 1 give none,
     * and an empty bulb list gives false.
     */
    private boolean conflictExists() {
        boolean modeOnExists = false;
        boolean modeOffExists = false;

        for (BeonBulb bulb : getMeshNetwork().getBulbs()) {
            Integer awayMode = bulb.getBeonUnit().getAwayMode();

            // A null away mode is counted as off.
            if (awayMode == null || awayMode.intValue() != 1) {
                modeOffExists = true;
            } else {
                modeOnExists = true;
            }
        }

        return modeOnExists && modeOffExists;
    }
}
