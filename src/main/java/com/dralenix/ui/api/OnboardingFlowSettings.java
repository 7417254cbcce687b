/*
 * Lets the user view and edit the mesh network's stored network test result, and reset some stored
 * network data. The test result is shown in onResume and written back in onPause, so leaving the
 * screen commits the text. Each of the two buttons changes the network in memory, persists it
 * through DatabaseManager, and confirms with a toast.
 */
package com.dralenix.ui.api;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.ui.MainActivityFragment;

public class OnboardingFlowSettings extends MainActivityFragment {
    public static final String TAG = OnboardingFlowSettings.class.getSimpleName();

    @BindView(R.id.networkTestResultEditText)
    EditText networkTestResultEditText;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.fragment_onboarding_flow_setting;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Any editor action persists the database, but the typed value reaches the network only in
        // onPause, so this save writes the value stored before the edit. Returning false leaves
        // the default action handling in place.
        networkTestResultEditText.setOnEditorActionListener((v, actionId, event) -> {
            DatabaseManager.getInstance().update();
            return false;
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Integer networkTestResult = getMeshNetwork().getNetworkTestResult();
        // A null result leaves the field with whatever text it already has.
        if (networkTestResult != null) {
            networkTestResultEditText.setText(String.valueOf(networkTestResult));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        String newNetworkTestResult = String.valueOf(networkTestResultEditText.getText());

        // Empty input stores -2. Other text that does not parse as an integer leaves the
        // stored value as it is.
        if (newNetworkTestResult.isEmpty()) {
            getMeshNetwork().setNetworkTestResult(-2);
        } else {
            try {
                getMeshNetwork().setNetworkTestResult(Integer.valueOf(newNetworkTestResult));
            } catch (NumberFormatException ignored) {
                // Not an integer; keep the stored value.
            }
        }
    }

    @OnClick(R.id.setAllBulbsNotRenamed)
    public void setAllBulbsNotRenamed() {
        // Every bulb is changed in memory first, and then one update persists them all together.
        for (BeonBulb bulb : getMeshNetwork().getBulbs()) {
            bulb.setRenamedByUser(false);
        }
        DatabaseManager.getInstance().update();
        Toast.makeText(getContext(), "setAllBulbsNotRenamed: Done", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.removePurchaseInfo)
    public void removePurchaseInfo() {
        // Clears the purchase date with an empty string, not null, before persisting.
        getMeshNetwork().setPurchasedAt("");
        DatabaseManager.getInstance().update();
        Toast.makeText(getContext(), "removePurchaseInfo: Done", Toast.LENGTH_SHORT).show();
    }
}
