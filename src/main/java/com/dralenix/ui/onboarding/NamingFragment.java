/*
 * Onboarding step that walks the user through naming each bulb in turn. The current bulb is lit at
 * level 127, and the previous one is switched off when the user moves on. A NamingProcessManager
 * built from the mesh network's bulbs tracks which devices are named: goNext names the current
 * device, and back undoes the last naming through removeLast. onStart and a bridge reconnect both
 * restart highlighting on the next unnamed device. Naming the last bulb sets final light levels
 * and goes home.
 */
package com.dralenix.ui.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.api.sender.CsrApi;
import com.dralenix.exeptions.NullMeshServiceException;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.managers.NamingProcessManager;
import com.dralenix.models.MeshDevice;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.ui.MainActivityFragment;

import java.util.List;
import java.util.Objects;

public class NamingFragment extends MainActivityFragment {

    public static final String TAG = "NamingFragment";
    public static final String DEVICES_KEY = "DEVICES_KEY";

    @BindView(R.id.nameEditText)
    EditText nameEditText;

    @BindView(R.id.progressIndexLabel)
    TextView progressIndexLabel;

    @BindView(R.id.nextButton)
    Button nextButton;

    private NamingProcessManager namingProcessManager;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.fragment_naming;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // The manager survives view recreation. If the view is rebuilt after every bulb was named,
        // removeLast reopens the last bulb so the screen still has a device to show.
        if (namingProcessManager == null) {
            namingProcessManager = new NamingProcessManager(getMeshNetwork().getBulbs());
        } else if (namingProcessManager.getNumberOfUnnamedDevices() == 0) {
            namingProcessManager.removeLast();
        }

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        startWithNextUnnamedDevice();
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Naming Screen");
    }

    @Override
    public void onBridgeConnected() {
        super.onBridgeConnected();
        startWithNextUnnamedDevice();
    }

    private void startWithNextUnnamedDevice() {
        if (namingProcessManager != null) {
            MeshDevice device = namingProcessManager.getNextUnnamedDevice();
            if (device != null) {
                // prepareHighlighting first switches off every other bulb whose acState is 1.
                // switchBulb then gets a null old device, so it only lights this one.
                prepareHighlighting(device.getDeviceId());
                switchBulb(null, device);
            }
        }
    }

    private void updateViews(MeshDevice device) {
        nameEditText.setText(device.getName());
        if (namingProcessManager != null) {
           // The numbers add up before the string is joined, because concatenation runs left to
           // right. The current device counts as named+1: with 2 of 5 named, the label reads "3 of
           // 5 bulbs".
           String progressText = namingProcessManager.getNumberOfNamedDevices() + 1 + " of " +
                   namingProcessManager.getNumberOfDevices() + " bulbs";
            progressIndexLabel.setText(progressText);

            // When only one unnamed device is left, the button shows next_button_next_test instead
            // of next.
            if (namingProcessManager.getNumberOfUnnamedDevices() == 1) {
                nextButton.setText(getString(R.string.next_button_next_test));
            } else {
                nextButton.setText(getString(R.string.next));
            }
        }
    }

    @OnClick
    public void goNext() {
        if (namingProcessManager != null) {
            // The next unnamed device is the one on screen, so it takes its name from the edit
            // text. setNamed then advances the manager.
            BeonBulb device = namingProcessManager.getNextUnnamedDevice();
           if (device == null) {
               return;
           }

            device.setName(String.valueOf(nameEditText.getText()));
            namingProcessManager.setNamed(device.getDeviceId());

            // After the last bulb is named, finishHighlighting sets the final levels and the
            // screen goes home. Otherwise the highlight moves to the next unnamed bulb.
            if (namingProcessManager.getNumberOfUnnamedDevices() == 0) {
                finishHighlighting(device);
                goToNextScreen();
            } else {
                goToNextBulb(device, namingProcessManager);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (namingProcessManager == null) {
            getMainActivity().moveTaskToBack(true);
        } else if (namingProcessManager.getNumberOfNamedDevices() == 0) {
            getMainActivity().moveTaskToBack(true);
        } else {
            goToPreviousBulb(namingProcessManager);
        }
    }

    @OnClick
    public void onHelpButtonClick() {
        HelpShiftHelper.getInstance().showHelpPage(getMainActivity(), "133");
    }

    private void goToPreviousBulb(NamingProcessManager manager) {
        // currentDevice is read before removeLast, so its highlight can be removed once the
        // previously named bulb becomes the next unnamed one again.
        BeonBulb currentDevice = manager.getNextUnnamedDevice();
        manager.removeLast();
        BeonBulb nextDevice = manager.getNextUnnamedDevice();
        if (nextDevice != null) {
            switchBulb(currentDevice, nextDevice);
        }
    }

    private void switchBulb(MeshDevice oldDevice, MeshDevice newDevice) {
        // oldDevice is null on the first highlight, and removeHighlight then skips the off
        // command.
        Integer oldDeviceID = oldDevice != null ? oldDevice.getDeviceId() : null;
        removeHighlight(oldDeviceID);
        highlightBulb(newDevice.getDeviceId());
        updateViews(newDevice);
    }

    private void removeHighlight(Integer bulbID) {
        // Commands are sent only while the bridge is connected. A missing mesh service is printed
        // and otherwise ignored.
        if (bulbID != null && getMainActivity().isBridgeConnected()) {
            CsrApi api = getCsrCommunicationManager().getCsrApi();
            try {
                api.setLightLevel(bulbID, 0, false);
            } catch (NullMeshServiceException e) {
                e.printStackTrace();
            }
        }
    }

    private void highlightBulb(Integer bulbID) {
        if (getMainActivity().isBridgeConnected()) {
            CsrApi api = getCsrCommunicationManager().getCsrApi();
            try {
                // The highlighted bulb gets level 127, while removeHighlight sends 0.
                api.setLightLevel(bulbID, 127, false);
            } catch (NullMeshServiceException e) {
                e.printStackTrace();
            }
        }
    }

    private void prepareHighlighting(Integer bulbID) {
        for (BeonBulb bulb : getMeshNetwork().getBulbs()) {
            // Objects.equals compares the Integer IDs by value, so the bulb about to be
            // highlighted is left as it is.
            if (!Objects.equals(bulb.getDeviceId(), bulbID)) {
                Integer bulbState = bulb.getBeonUnit().getAcState();
                if (bulbState != null && bulbState == 1) {
                    removeHighlight(bulb.getDeviceId());
                }
            }
        }
    }

    private void finishHighlighting(BeonBulb lastBulb) {
        List<BeonBulb> bulbs = getMeshNetwork().getBulbs();
        // Unlike the highlight helpers, this method sends its commands without checking
        // isBridgeConnected.
        CsrApi api = getCsrCommunicationManager().getCsrApi();
        for (BeonBulb bulb : bulbs) {
            // Bulbs with acState 1 go to full level 255. lastBulb is set to 0 after the loop
            // unless its acState is 1.
            Integer bulbState = bulb.getBeonUnit().getAcState();
            if (bulbState != null && bulbState == 1) {
                try {
                    api.setLightLevel(bulb.getDeviceId(), 255, false);
                } catch (NullMeshServiceException e) {
                    e.printStackTrace();
                }
            }
        }
        // Comparing with Objects.equals treats a null acState as not 1, so a last bulb with no
        // state is also set to 0.
        if (lastBulb != null && !Objects.equals(lastBulb.getBeonUnit().getAcState(), 1)) {
            try {
                api.setLightLevel(lastBulb.getDeviceId(), 0, false);
            } catch (NullMeshServiceException e) {
                e.printStackTrace();
            }
        }
    }

    private void goToNextBulb(MeshDevice oldDevice, NamingProcessManager manager) {
        // setNamed has already advanced the manager, so this returns the following bulb, and
        // switchBulb turns oldDevice off.
        BeonBulb nextDevice = manager.getNextUnnamedDevice();
        if (nextDevice != null) {
            switchBulb(oldDevice, nextDevice);
        }
    }

    private void goToNextScreen() {
        goHome();
    }
}
