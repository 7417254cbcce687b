/*
 * Shows a screen after an initialization error and marks bulbs by setting them to a fixed
 * highlight level while its view exists. onCreateView reads the discovered devices from the
 * arguments and sends the highlight level to device id 0. While the fragment is resumed, status
 * messages keep re-highlighting devices. onDestroyView restores each bulb from its stored AC
 * state. The next button resets unsynchronized devices and returns to the "SettingSystemScreen"
 * back stack entry.
 */
package com.dralenix.ui.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.api.messages.beon.StatusMessage;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.api.sender.CsrApi;
import com.dralenix.exeptions.NullMeshServiceException;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.models.DeviceStateChange;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beonapi.ScanInfo;
import com.dralenix.ui.MainActivityFragment;

import java.util.ArrayList;
import java.util.List;

public class UnexpectedInitErrorScreen extends MainActivityFragment {
    public static final String TAG = "UnexpectedInitErrorScreen";
    /**
     * Every highlight call sends this level, while finishHighlighting uses 255 and 0 instead.
     */
    private static final int LIGHT_LEVEL_FOR_HIGHLIGHTING = 63;

    /**
     * Stays null when there are no arguments, and onNextButtonClick then does nothing.
     */
    private ArrayList<ScanInfo> newDevices;

    @Override
    protected int getRootViewRecourse(){
        return R.layout.unexpected_init_error_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (getArguments() != null) {
            newDevices =  getArguments().getParcelableArrayList("DISCOVERED_DEVICES_KEY");
        }
        // Paired with finishHighlighting in onDestroyView, so each view creation highlights once
        // and each view teardown restores once.
        startHighlighting();
        return view;
    }

    @Override
    protected void onDeviceStateChanged(DeviceStateChange deviceState){

    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Unexpected Initialization Error Screen");
        // While resumed, each status message with AC state 0 re-highlights the bulb it names.
        baseSubscriptionList.add(getBeonCommunicationManager().observableForGetStatus()
                .compose(Transformers.io())
                .subscribe(message -> {
                            onStatusReceive(message);
                        },
                        t -> t.printStackTrace()));

    }

    /**
     * No id is given here; the binding class attaches this method to nextButton.
     */
    @OnClick
    public void onNextButtonClick() {
        if(newDevices != null) {
            for (ScanInfo newDevice : newDevices) {
                // Only an explicit false becomes null, so true and null stay as they are.
                if (newDevice.isSynchronized() != null && !newDevice.isSynchronized()) {
                    newDevice.setSynchronized(null);
                }
            }
            // Flag 0 pops the entries above "SettingSystemScreen" and leaves that entry on top.
            getMainActivity().getSupportFragmentManager().popBackStack("SettingSystemScreen", 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        finishHighlighting();
    }

    @Override
    public void onBackPressed(){
        // Back sends the whole task to the background instead of leaving this screen.
        getMainActivity().moveTaskToBack(true);
    }

    void onStatusReceive(StatusMessage beonStatusMessage){
        // Any other AC state is ignored, and a NullMeshServiceException is only printed.
        if(beonStatusMessage.getAcState()==0){
            CsrApi csrApi = getCsrCommunicationManager().getCsrApi();
            try {
                csrApi.setLightLevel(beonStatusMessage.getDeviceId(), LIGHT_LEVEL_FOR_HIGHLIGHTING, false);
            } catch (NullMeshServiceException e) {
                e.printStackTrace();
            }

        }
    }

    private void startHighlighting(){
        CsrApi csrApi = getCsrCommunicationManager().getCsrApi();
        try {
            csrApi.setLightLevel(0, LIGHT_LEVEL_FOR_HIGHLIGHTING, false);
        } catch (NullMeshServiceException e) {
            e.printStackTrace();
        }
    }

    private void finishHighlighting() {
        List<BeonBulb> beonBulbs = getMeshNetwork().getBulbs();
        Integer acState;
        CsrApi csrApi = getCsrCommunicationManager().getCsrApi();
        for (BeonBulb beonBulb : beonBulbs) {
            acState = beonBulb.getBeonUnit().getAcState();
            // A null acState, or a value other than 1 or 0, leaves the bulb untouched: 1 sets
            // level 255 and 0 sets level 0.
            if (acState != null && acState == 1) {
                try {
                    csrApi.setLightLevel(beonBulb.getDeviceId(), 255, false);
                } catch (NullMeshServiceException e) {
                    e.printStackTrace();
                }
            }
            if (acState != null && acState == 0) {
                try {
                    csrApi.setLightLevel(beonBulb.getDeviceId(), 0, false);
                } catch (NullMeshServiceException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
