/*
 * Intro screen for doorbell response training. Its begin button goes either to the offline block
 * screen or to the doorbell training instructions, depending on whether the mesh network reports
 * offline bulbs. Back navigation jumps to the security lighting entry instead of the previous
 * screen.
 */
package com.dralenix.ui.training;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.models.beon.units.SoundCoprocessorUnit;
import com.dralenix.ui.MainActivityFragment;

public class DoorbellResponseIntro extends MainActivityFragment {


    public static final String TAG = "DoorbellResponseIntro";


    @Override
    protected int getRootViewRecourse() {
        return R.layout.training_state_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    @OnClick
    public void openTrainingScreen() {
        // Training needs every bulb online. With one or more offline bulbs, the user sees the
        // block screen instead of the instructions.
        if (getMeshNetwork().getOfflineBulbs().size() > 0) {
            getMainActivity().showDoorbellOfflineBlockScreen();
        } else {
            getMainActivity().showTrainingInstructionScreen(SoundCoprocessorUnit.SOUND_TYPE.DOORBELL);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        GoogleAnalyticsHelper.getInstance().sendEvent("Doorbell Response Intro");

        updateViews();
    }

    @Override
    protected void updateViews() {
        super.updateViews();
    }


    @Override
    public void onBackPressed() {
        // Pops every back-stack entry above the one named SecurityLightingScreen. Flag 0 keeps
        // that entry itself, so it becomes the visible screen.
        getMainActivity().getSupportFragmentManager().popBackStack("SecurityLightingScreen", 0);
    }
}
