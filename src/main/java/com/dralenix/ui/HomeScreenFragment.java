/*
 * Runs the home screen: it lists the mesh network's devices, shows a warning mark when any device
 * is offline or low on power, and sends each button or row tap to a screen opened through the main
 * activity. The lifecycle methods share state in a fixed order. onCreateView restores the saved
 * scroll offset and the open safety-lighting panel, and onStart builds the list adapter over the
 * network's device list. onResume sorts that list, refreshes the views and subscribes to status
 * updates, and onPause saves the scroll offset and drops the subscription.
 */
package com.dralenix.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.dralenix.R;
import com.dralenix.adapters.HomeScreenDevicesListAdapter;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.helpers.DisplayMatrixHelper;
import com.dralenix.helpers.GeneralInfoPrintHelper;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.HelpShiftHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.KeyFobPromotionManager;
import com.dralenix.managers.SharedPrefsManager;
import com.dralenix.models.MeshDevice;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.ui.helpers.ScrollHelper;
import com.dralenix.ui.views.HomeScreenButton;
import com.dralenix.utils.BackStackLogger;
import com.dralenix.utils.Logg;

import java.util.List;

import rx.Subscription;

public class HomeScreenFragment extends MainActivityFragment {

    public static final String TAG = "HomeScreenFragment";

    @BindView(R.id.api_button)
    Button apiButton;
    @BindView(R.id.associated_devices)
    ListView associatedDevices;
    @BindView(R.id.home_screen_scroll_view)
    ScrollView scrollView;
    @BindView(R.id.safety_lighting_button)
    HomeScreenButton safetyLightingButton;
    @BindView(R.id.safety_lighting_view)
    RelativeLayout safetyLightingView;
    @BindView(R.id.notifications_count_badge)
    TextView notificationsCountTextView;
    @BindView(R.id.exclamationPoint)
    View exclamationPoint;

    /**
     * Created in onStart, so updateViews, which calls notifyDataSetChanged on it, must not run
     * before the first onStart.
     */
    private HomeScreenDevicesListAdapter homeScreenDevicesListAdapter;
    /**
     * Held in a field so the lambda can remove itself from the observer after it has run once.
     */
    private ViewTreeObserver.OnGlobalLayoutListener scrollViewLayoutListener;
    /**
     * Replaced on each resume that finds devices and unsubscribed in onPause; it stays null if
     * onResume has only ever taken the goBack path.
     */
    private Subscription statusSubscription;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.home_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        DisplayMatrixHelper.setSizeEqualsToScreen(getActivity(), view);

        // The panel's open state is kept in shared preferences, so a recreated view reopens it;
        // openSafetyLightingView writes true again, which changes nothing.
        if (SharedPrefsManager.getInstance().isSafetyLightingOpened()) {
            openSafetyLightingView();
        }

        // The ScrollView cannot scroll before it is laid out, so setScroll defers the stored
        // offset to the first layout pass.
        setScroll(ScrollHelper.getInstance().getScrollY());

        return view;
    }

    @Override
    public void onStart() {
        Logg.v(TAG, "onStart");
        super.onStart();

        // A fresh adapter is built on every start over the network's current device list, and its
        // offline callback opens the help for offline devices.
        homeScreenDevicesListAdapter = new HomeScreenDevicesListAdapter(getActivity(), getMeshNetwork().getDevices());
        associatedDevices.setAdapter(homeScreenDevicesListAdapter);
        homeScreenDevicesListAdapter.setOnOfflineClickListener(() -> {
            showOfflineHelshift();
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        GoogleAnalyticsHelper.getInstance().sendScreenName("Home Screen");

        // With no devices there is nothing to show, so the screen leaves and neither refreshes nor
        // subscribes.
        if (getMeshNetwork().getDevices().isEmpty()) {
            goBack();
        } else {
            // Sorting comes before updateViews so the redrawn rows follow name order;
            // openBulbSettings indexes the same list by row position, so both must share one
            // order.
            getMeshNetwork().sortDevicesByName();

            updateViews();

            if (DatabaseManager.getInstance().isDeveloper()) {
                apiButton.setVisibility(View.VISIBLE);
            } else {
                apiButton.setVisibility(View.GONE);
            }

            // Every status emission triggers a full updateViews. An error is only printed, and
            // under Rx it ends the stream, so no further updates arrive until the next resume
            // subscribes again.
            statusSubscription = getBeonCommunicationManager().observableForGetStatus()
                    .compose(Transformers.io())
                    .subscribe(status -> {
                                updateViews();
                            },
                            Throwable::printStackTrace);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saved in the ScrollHelper singleton, from which onCreateView reads it back, so the
        // position outlives this view.
        ScrollHelper.getInstance().setScrollY(scrollView.getScrollY());

        // Null when no resume has subscribed yet; without this unsubscribe the stream would keep
        // calling updateViews on a paused screen.
        if (statusSubscription != null) statusSubscription.unsubscribe();
    }

    @Override
    protected void updateViews() {
        super.updateViews();

        // Checked again on every refresh, including status-driven ones, so the screen leaves as
        // soon as the device list becomes empty.
        if (getMeshNetwork().getDevices().isEmpty()) {
            goBack();
        } else {
            // Either condition alone shows the mark; INVISIBLE rather than GONE keeps the mark's
            // space in the layout, so the header does not shift.
            if (getMeshNetwork().containsOfflineDevices() || getMeshNetwork().containsDeviceWithLowPower()) {
                exclamationPoint.setVisibility(View.VISIBLE);
            } else {
                exclamationPoint.setVisibility(View.INVISIBLE);
            }

            homeScreenDevicesListAdapter.notifyDataSetChanged();

            // The list's size is recalculated after each data change, since the number of rows may
            // have changed.
            DisplayMatrixHelper.updateListSize(associatedDevices);
        }
    }

    /**
     * The listener fires on the next global layout, scrolls to the saved offset, for example
     * scrollTo(0, 350), and then removes itself, so later layouts do not reset the user's
     * position.
     */
    private void setScroll(int scrollY) {

        ViewTreeObserver viewTreeObserver = scrollView.getViewTreeObserver();

        scrollViewLayoutListener = () -> {
            // The null check covers a layout pass that arrives after unbind has cleared the field.
            if (scrollView != null) {
                scrollView.scrollTo(0, scrollY);
                // A fresh observer is fetched here rather than the captured one, because an
                // observer taken before layout can stop being alive, and removing a listener from
                // it would throw.
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(scrollViewLayoutListener);
            }
        };

        viewTreeObserver.addOnGlobalLayoutListener(scrollViewLayoutListener);
    }

    @Override
    public void updateSupportNotificationsCount(int notificationsCount) {
        super.updateSupportNotificationsCount(notificationsCount);

        // A count of zero hides the badge entirely; any other value, for example 3, shows the text
        // "3".
        if (notificationsCount == 0) {
            notificationsCountTextView.setVisibility(View.GONE);
        } else {
            notificationsCountTextView.setVisibility(View.VISIBLE);
            notificationsCountTextView.setText(String.valueOf(notificationsCount));
        }
    }

    @Override
    protected void onAwayModeDetected() {
        super.onAwayModeDetected();

        // Each bulb falls into exactly one group: away mode exactly 1 sets the first flag, while
        // null or any other value sets the second.
        boolean isDeviceHasAnyLegacySafetyMode = false;
        boolean isDeviceNotHasAnyLegacySafetyMode = false;

        for (BeonBulb beonBulb : getMeshNetwork().getBulbs()) {
            Integer awayMode = beonBulb.getBeonUnit().getAwayMode();

            if (awayMode != null && awayMode == 1) {
                isDeviceHasAnyLegacySafetyMode = true;
            } else {
                isDeviceNotHasAnyLegacySafetyMode = true;
            }
        }

        // The conflict screen appears only for mixed settings: modes [1, null, 0] set both flags
        // and show it, [1, 1] sets only the first, and an empty bulb list sets neither.
        if (isDeviceHasAnyLegacySafetyMode && isDeviceNotHasAnyLegacySafetyMode) {
            getMainActivity().showSecurityLightingConflictScreen();
        }
    }

    @OnClick(R.id.scroll_button)
    public void scroll() {
        int screenHeight = DisplayMatrixHelper.getDisplayHeight(getMainActivity());

        // ScrollHelper chooses the fullScroll direction from the screen height and the
        // ScrollView's current state, so repeated taps can jump between the two ends.
        int scrollDirection = ScrollHelper.getInstance().getScrollDirection(screenHeight, scrollView);

        scrollView.fullScroll(scrollDirection);
    }

    @OnClick(R.id.api_button)
    public void openApiScreen() {
        // Like the other guarded handlers, this one only logs the back stack while the inherited
        // isActive flag is false and navigates nowhere.
        if (!isActive) {
            BackStackLogger.log(getMainActivity().getSupportFragmentManager());
        } else {
            getMainActivity().showApiRequestsListFragment("0");
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of popping or finishing, so the home
        // screen stays where it is.
        getActivity().moveTaskToBack(true);
    }

    @OnClick(R.id.security_lighting_button)
    public void goToSecurityLightingScreen() {
        if (!isActive) {
            BackStackLogger.log(getMainActivity().getSupportFragmentManager());
        } else {
            getMainActivity().showSecurityLightingScreen();
        }
    }

    @OnItemClick(R.id.associated_devices)
    public void openBulbSettings(int position) {
        if (!isActive) {
            BackStackLogger.log(getMainActivity().getSupportFragmentManager());
        } else {
            // The row position indexes getDevices() directly, which is correct only while the
            // adapter shows that same list in the same order.
            MeshDevice device = getMeshNetwork().getDevices().get(position);

            // Only bulbs and key fobs open a settings screen; a tap on a device of any other type
            // does nothing.
            switch (device.getMeshDeviceType()) {
                case BeonBulb:
                    getMainActivity().showBulbSettingsScreen(device.getDeviceId());

                    break;
                case KeyFob:
                    getMainActivity().showKeyFobSettingsScreen(device.getDeviceId());
                    break;
            }
        }
    }

    @OnClick(R.id.welcome_home_button)
    public void goToWelcomeHomeScreen() {
        if (!isActive) {
            BackStackLogger.log(getMainActivity().getSupportFragmentManager());
        } else {
            getMainActivity().showWelcomeHomeScreen();
        }
    }

    @OnClick(R.id.safety_lighting_button)
    public void openSafetyLightingView() {
        // Unlike the other handlers it has no isActive check, and onCreateView calls it to restore
        // the saved panel state.
        safetyLightingButton.setVisibility(View.GONE);
        safetyLightingView.setVisibility(View.VISIBLE);
        SharedPrefsManager.getInstance().setSafetyLightingOpened(true);
    }

    @OnClick(R.id.edit_account_button)
    public void goToEditAccountScreen() {
        if (!isActive) {
            BackStackLogger.log(getMainActivity().getSupportFragmentManager());
        } else {
            getMainActivity().showEditAccountScreen();
        }
    }

    @OnClick(R.id.support_button)
    public void goToSupport() {
        if (!isActive) {
            BackStackLogger.log(getMainActivity().getSupportFragmentManager());
        } else {
            HelpShiftHelper.getInstance().showHelpPage(getMainActivity());
        }
    }

    @OnClick(R.id.add_new_device_button)
    public void showAssociationFragment() {
        if (!isActive) {
            BackStackLogger.log(getMainActivity().getSupportFragmentManager());
        } else {
            // The promotion flag is cleared before the device-type chooser opens.
            KeyFobPromotionManager.getInstance().setShowPromotionIsRequired(false);
            getMainActivity().showChooseDeviceTypeScreenScreen(false, false);
        }
    }

    @OnClick(R.id.close_safety_lighting_view_button)
    public void closeSafetyLightingView() {
        if (!isActive) {
            BackStackLogger.log(getMainActivity().getSupportFragmentManager());
        } else {
            // Mirrors openSafetyLightingView and stores false, so the next onCreateView leaves the
            // panel closed.
            safetyLightingButton.setVisibility(View.VISIBLE);
            safetyLightingView.setVisibility(View.GONE);
            SharedPrefsManager.getInstance().setSafetyLightingOpened(false);
        }
    }

    @OnClick(R.id.lighting_button)
    public void showPowerOutage() {
        if (!isActive) {
            BackStackLogger.log(getMainActivity().getSupportFragmentManager());
        } else {
            getMainActivity().showPowerOutageScreen();
        }
    }

    @OnClick(R.id.slow_fade_button)
    public void showSlowFade() {
        if (!isActive) {
            BackStackLogger.log(getMainActivity().getSupportFragmentManager());
        } else {
            getMainActivity().showSlowFadeScreen();
        }
    }

    @OnClick(R.id.exit_lighting_button)
    public void showExitLighting() {
        if (!isActive) {
            BackStackLogger.log(getMainActivity().getSupportFragmentManager());
        } else {
            getMainActivity().showExitLightingScreen();
        }
    }

    @OnClick(R.id.header_image_view)
    public void onHeaderLogoClick() {
        if (!isActive) {
            BackStackLogger.log(getMainActivity().getSupportFragmentManager());
        } else {
            // The toast text is built from the current bulbs and the main activity's bridge
            // address.
            List<BeonBulb> bulbs = getMeshNetwork().getBulbs();
            String bridgeAddress = getMainActivity().getBridgeAddress();
            GeneralInfoPrintHelper helper = new GeneralInfoPrintHelper(bulbs, bridgeAddress);
            Toast.makeText(getContext(), helper.getAppVersionAndBridgeAddress(), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
