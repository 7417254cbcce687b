/*
 * Block screen shown when doorbell training cannot go ahead because the mesh network reports
 * offline bulbs. It inflates the training-unavailable layout and sends an analytics event each
 * time it resumes. It leaves on its own once no offline bulbs remain.
 */
package com.dralenix.ui.training;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralenix.R;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.ui.MainActivityFragment;

public class DoorbellOfflineBlockScreen extends MainActivityFragment {
    public static final String TAG = "DoorbellOfflineBlockScreen";

    @Override
    protected int getRootViewRecourse() {
        return R.layout.training_is_unavailable_view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        GoogleAnalyticsHelper.getInstance().sendEvent("Doorbell Training Block Screen");
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        // This is checked again on every view refresh. An empty offline-bulb list means the block
        // no longer applies, so the screen goes back without any user action.
        if (DatabaseManager.getInstance().getNetwork().getOfflineBulbs().size() == 0) {
            goBack();
        }
    }
}
