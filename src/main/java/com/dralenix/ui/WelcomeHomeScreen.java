/*
 * Runs the screen shown while welcome home mode is active: it turns the mode on for the mesh
 * network's bulbs, lists the bulbs, and shows a progress view and a countdown that end by leaving
 * the screen. The fragment lifecycle drives it: onCreateView starts the manager and restores the
 * saved scroll position, onStart builds the list adapter, and onResume starts the timers and a
 * status subscription. onPause saves the scroll position and stops the timers and the
 * subscription. Each status message, manager response and device change refreshes the "X OF Y
 * BULBS IN USE" label and the scroll button colour. Leaving by back press or by tapping the
 * welcome home view turns the mode off.
 */
package com.dralenix.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.adapters.WelcomeHomeListAdapter;
import com.dralenix.api.messages.beon.StatusMessage;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.helpers.DisplayMatrixHelper;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.managers.WelcomeHomeManager;
import com.dralenix.models.DeviceStateChange;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.ui.helpers.ScrollHelper;
import com.dralenix.ui.views.NumberTimerView;
import com.dralenix.ui.views.WelcomeHomeView;
import com.dralenix.utils.Logg;

import rx.Subscription;

public class WelcomeHomeScreen extends MainActivityFragment {

    public static final String TAG = "WelcomeHomeScreen";

    @BindView(R.id.associated_devices)
    ListView associatedDevices;

    @BindView(R.id.home_screen_scroll_view)
    ScrollView scrollView;

    @BindView(R.id.welcome_home_view)
    WelcomeHomeView welcomeHomeView;

    @BindView(R.id.timer_textView)
    NumberTimerView numberTimer;

    @BindView(R.id.number_of_bulbs_in_use)
    TextView numberOfBulbsInUse;

    @BindView(R.id.scroll_button)
    RelativeLayout scrollButton;

    private Subscription subscription;
    private WelcomeHomeListAdapter associatedDevicesAdapter;
    private ViewTreeObserver.OnGlobalLayoutListener viewTreeObserverReadyListener;

    private WelcomeHomeManager welcomeHomeManager;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.welcome_home_screen;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        DisplayMatrixHelper.setSizeEqualsToScreen(getActivity(), rootView);

        welcomeHomeManager = getMainActivity().getWelcomeHomeManager();
        // The manager is started here, before onResume, because onResume leaves the screen when
        // isStarted() is false.
        welcomeHomeManager.turnOn(getMeshNetwork().getBulbs(), getCsrCommunicationManager(), getBeonCommunicationManager());
        welcomeHomeManager.setOnResponseReceivedListener(this::onWelcomeHomeResponseReceived);

        // The offset comes from the shared ScrollHelper, where onPause stored it, so the list
        // keeps its place when the view is rebuilt.
        setScroll(ScrollHelper.getInstance().getScrollY());
        return rootView;
    }

    @Override
    public void onStart() {
        Logg.v(TAG, "onStart");

        super.onStart();

        // A new adapter is built on every start over the network's current bulb list, and
        // updateViews later relies on it being set, so onStart must run before onResume.
        associatedDevicesAdapter = new WelcomeHomeListAdapter(getActivity(), getMeshNetwork().getBulbs());
        associatedDevices.setAdapter(associatedDevicesAdapter);
        associatedDevicesAdapter.setOnOfflineClickListener(this::showOfflineHelshift);
    }

    @Override
    public void onResume() {
        Logg.v(TAG, "onResume");
        super.onResume();

        // If the manager is not running, there is nothing to show, so the screen is left before
        // any timer or subscription is started.
        if (!welcomeHomeManager.isStarted()) {
            goBack();
            return;
        }

        GoogleAnalyticsHelper.getInstance().sendScreenName("Welcome Home Screen");

        updateSupportNotificationsCount(getMainActivity().getSupportNotificationsCount());

        updateViews();

        welcomeHomeView.startProgress(welcomeHomeManager.getStartTime(), WelcomeHomeManager.DURATION_SECONDS.intValue());
        // The countdown receives goBack as its callback, so the screen can close itself when the
        // countdown completes.
        numberTimer.startProgress(welcomeHomeManager.getStopTime(), this::goBack);

        // Every status message from the communication manager triggers a full updateViews; the
        // subscription is dropped again in onPause.
        subscription = getBeonCommunicationManager().observableForGetStatus()
                .compose(Transformers.io())
                .subscribe((StatusMessage statusMessage) -> updateViews(), Throwable::printStackTrace);
    }

    @Override
    public void onPause() {
        Logg.v(TAG, "onPause");
        super.onPause();

        // Saved so that setScroll can restore it the next time onCreateView runs.
        ScrollHelper.getInstance().setScrollY(scrollView.getScrollY());
        welcomeHomeView.stop();
        numberTimer.stop();

        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void updateViews() {
        associatedDevicesAdapter.notifyDataSetChanged();
        updateNumberOfAvailableDevicesLabel();
        // The list size is updated after the adapter has been notified, so that it reflects the
        // refreshed rows.
        DisplayMatrixHelper.updateListSize(associatedDevices);
    }

    @SuppressWarnings("all")
    final void onWelcomeHomeResponseReceived() {
        updateNumberOfAvailableDevicesLabel();
    }

    private void updateNumberOfAvailableDevicesLabel() {
        // This counts every bulb in the mesh network list, not only the ones reported online.
        final int bulbsOnline = getMeshNetwork().getBulbs().size();
        final int bulbsInUse = welcomeHomeManager.getNumberOfBulbsWithWelcomeHomeMode();
        numberOfBulbsInUse.setText(String.format("%d OF %d BULBS IN USE", bulbsInUse, bulbsOnline));

        // Example: with 5 bulbs, 5 in use gives the all-in-use colour, 3 gives the some-in-use
        // colour and 0 gives orange. With an empty network, 0 equals 0, so the all-in-use colour
        // is chosen.
        if (bulbsInUse == bulbsOnline) {
            scrollButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.all_bulbs_in_use));
        } else
        if (bulbsInUse > 0) {
            scrollButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.some_bulbs_in_use));
        }
        else {
            scrollButton.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.orange));
        }
    }

    /**
     * Scrolling right away would run before layout has measured the content, so the scroll is
     * deferred to the first global layout pass.
     */
    private void setScroll(int scrollY) {
        ViewTreeObserver vto = scrollView.getViewTreeObserver();
        viewTreeObserverReadyListener = () -> {
            // The null check covers the case where the listener fires after unbind has cleared
            // scrollView.
            if (scrollView != null) {
                scrollView.scrollTo(0, scrollY);
                // The listener removes itself after the first layout, so later layout passes do
                // not keep resetting the position the user scrolled to.
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(viewTreeObserverReadyListener);
            }
        };
        vto.addOnGlobalLayoutListener(viewTreeObserverReadyListener);
    }

    @OnClick
    @SuppressWarnings("all")
    public void scrollDown() {
        // The direction comes from ScrollHelper, which receives the display height and the scroll
        // view; fullScroll then jumps to that end.
        int scrollDir = ScrollHelper.getInstance().getScrollDirection(
                DisplayMatrixHelper.getDisplayHeight(getMainActivity()), scrollView);

        scrollView.fullScroll(scrollDir);
    }

    @Override
    public void onBackPressed() {
        // The mode is turned off before the fragment is popped, so leaving by back press ends
        // welcome home.
        welcomeHomeManager.turnOff();

        super.onBackPressed();
    }

    @Override
    protected void onDeviceStateChanged(DeviceStateChange deviceStateChange) {
        super.onDeviceStateChanged(deviceStateChange);

        // Devices already in welcome home mode are ignored, so they are not switched on a second
        // time.
        if (welcomeHomeManager.isWelcomeHomeTurnedOn(deviceStateChange.getDeviceId())) {
            return;
        }

        DeviceStateChange.ChangeType changeType = deviceStateChange.getChangeType();
        if (changeType.equals(DeviceStateChange.ChangeType.GOING_ONLINE)) {
            // A bulb that comes online during the session is looked up by its id and added to
            // welcome home mode.
            BeonBulb bulb = getMeshNetwork().getBulb(deviceStateChange.getDeviceId().intValue());
            welcomeHomeManager.turnOnWelcomeHome(bulb);
        }
    }

    @OnClick
    public void onWelcomeHomeViewTouch() {
        // Tapping the welcome home view is handled like a back press, so it also turns the mode
        // off.
        onBackPressed();
    }
}
