/*
 * Shows the power-outage controls for the stored mesh network: a list of light controllers kept
 * current from three communication streams, and two buttons that switch every online bulb.
 * onCreateView builds the list adapter only if DatabaseManager holds a network, and that adapter
 * is the state shared by onResume, updateViews and the stream subscriptions. All On sets each
 * online bulb to its own stored power-outage level, then sends one power-on command for device id
 * 0. All Off sends a power-off command to each online bulb, and neither button sends anything when
 * no network is stored.
 */
package com.dralenix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.adapters.LightControllersAdapter;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.ui.views.HeaderView;
import com.dralenix.utils.Logg;
import com.calterex.csrmesh2.PowerState;

public class PowerOutageScreen extends MainActivityFragment {
    public static final String TAG = "PowerOutageScreen";
    @BindView(R.id.light_controllers_list)
    ListView lightControllers;
    /**
     * Null until initLightControllersList runs, which happens only when a network is stored.
     */
    private LightControllersAdapter lightControllersAdapter;

    @BindView(R.id.headerView)
    HeaderView headerView;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.power_outage_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the network check because initLightControllersList and the header call below
        // need lightControllers and headerView already set.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The adapter is created only when a network is stored; subscribeOnUpdates
        // uses it directly, onResume and updateViews check it first.
        MeshNetwork network = DatabaseManager.getInstance().getNetwork();
        if (network != null) {
            initLightControllersList(network);
        }

        headerView.showHelpButton(() -> HelpShiftHelper.getInstance().showHelpPage(getMainActivity(), "84"));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Power Outage Screen");
        // Runs on every resume with an adapter, so each such resume adds three more
        // subscriptions to baseSubscriptionList.
        if (lightControllersAdapter != null) {
            subscribeOnUpdates();
            // Redraws the rows with the state the adapter already holds, without waiting for the
            // new streams to deliver anything.
            lightControllersAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        // The guard is needed because updateViews can run on a screen built without a network,
        // where the adapter was never made.
        if (lightControllersAdapter != null) {
            lightControllersAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Status, power-state and light-level streams each feed one adapter refresh method; the status
     * stream renews itself after an error, an error in the others is only printed.
     */
    public void subscribeOnUpdates() {
        baseSubscriptionList.add(getBeonCommunicationManager().observableForGetStatus()
                .compose(Transformers.io())
                .subscribe(lightControllersAdapter::refreshStatus, Throwable::printStackTrace));
        baseSubscriptionList.add(getCsrCommunicationManager().observableForPowerState()
                .compose(Transformers.io())
                .subscribe(lightControllersAdapter::refreshPowerState, Throwable::printStackTrace));
        baseSubscriptionList.add(getCsrCommunicationManager().observableForLightLevel()
                .compose(Transformers.io())
                .subscribe(lightControllersAdapter::refreshLightLevel, Throwable::printStackTrace));
    }

    @OnClick(R.id.all_on_button)
    public void turnAllBulbsOn() {
        // The event is sent even when no network is stored and nothing is switched.
        GoogleAnalyticsHelper.getInstance().sendEvent("All On Event");
        MeshNetwork network = DatabaseManager.getInstance().getNetwork();
        if (network != null) {
            for (BeonBulb bulb : network.getOnlineBulbs()) {
                // The stored level is a Number taken as a float and rounded half up, so 42.5
                // becomes 43 and 42.4 becomes 42.
                int powerOutageLightLevel = Math
                        .round(bulb.getBeonUnit().getPowerOutageLightLevel().floatValue());
                // Each bulb has its own try, so a failing bulb is logged and the loop goes on to
                // the rest.
                try {
                    getCsrCommunicationManager().getCsrApi().setLightLevel(bulb.getDeviceId(),
                            powerOutageLightLevel, true);
                } catch (Exception e) {
                    Logg.e(e.getMessage());
                }
            }
            // Sent once after the loop to device id 0 rather than to each bulb, with the last flag
            // false, unlike the per-bulb calls.
            try {
                getCsrCommunicationManager().getCsrApi()
                        .setPowerState(0, PowerState.ON, false);
            } catch (Exception e) {
                Logg.e(e.getMessage());
            }
        }
    }

    @OnClick(R.id.all_off_button)
    public void turnAllBulbsOff() {
        GoogleAnalyticsHelper.getInstance().sendEvent("All Off Event");
        MeshNetwork network = DatabaseManager.getInstance().getNetwork();
        if (network != null) {
            // Only online bulbs are switched, while the list adapter is built from all bulbs of
            // the network.
            for (BeonBulb bulb : network.getOnlineBulbs()) {
                try {
                    getCsrCommunicationManager().getCsrApi().setPowerState(bulb.getDeviceId(),
                            PowerState.OFF, true);
                } catch (Exception e) {
                    Logg.e(e.getMessage());
                }
            }
        }
    }

    public void initLightControllersList(MeshNetwork network) {
        // The adapter receives every bulb, not just the online ones, plus both communication
        // managers.
        lightControllersAdapter = new LightControllersAdapter(getActivity(), network.getBulbs(),
                getCsrCommunicationManager(), getBeonCommunicationManager());
        lightControllers.setAdapter(lightControllersAdapter);
        // Taps on offline rows are handled by showOfflineHelshift on this screen.
        lightControllersAdapter.setOnOfflineClickListener(this::showOfflineHelshift);
    }
}
