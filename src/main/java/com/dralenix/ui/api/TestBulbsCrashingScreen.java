/*
 * Test screen that sends status requests and welcome-home commands either to group 0 at once or to
 * each bulb of the stored mesh network in turn, spaced by a delay typed in milliseconds. The two
 * delayed handlers read the delay through getDelay and schedule one timer per bulb. Each timer
 * subscription is added to baseSubscriptionList, and the handler's own button stays disabled until
 * the last bulb's timer has fired. The generated view binding fills the button and field
 * references and routes clicks to these methods.
 */
package com.dralenix.ui.api;

import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.ui.MainActivityFragment;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Screen for simple testing.
 */
public class TestBulbsCrashingScreen extends MainActivityFragment {

    public static final String TAG = TestBulbsCrashingScreen.class.getSimpleName();

    @BindView(R.id.delayEditText)
    EditText delayEditText;
    @BindView(R.id.getStatusWithDelay)
    Button getStatusWithDelay;
    @BindView(R.id.setWelcomeHomeWithDelay)
    Button setWelcomeHomeWithDelay;


    @Override
    protected int getRootViewRecourse() {
        return R.layout.test_bulbs_crashing_screen;
    }


    @OnClick
    public void getStatusForGroupZero() {
        getBeonCommunicationManager().getBeonApi().getStatus(0);
    }


    @OnClick
    public void getStatusWithDelay() {
        // Stays disabled until the callback for the last bulb runs. With no network, or a network
        // without bulbs, it is enabled again right away.
        getStatusWithDelay.setEnabled(false);

        // The delay is parsed again on every click, and a blank or non-numeric entry gives 0, so
        // all timers then fire at once.
        final Integer delay = getDelay();

        final MeshNetwork network = DatabaseManager.getInstance().getNetwork();

        if (network == null || network.getBulbs().size() == 0) {
            getStatusWithDelay.setEnabled(true);
        }

        if (network != null) {
            final int bulbCount = network.getBulbs().size();
            int i = 0;
            // Bulb n (counting from 0) waits delay × n ms, so a delay of 250 with three bulbs
            // sends requests at 0, 250 and 500 ms. observeOn moves each callback onto the main
            // thread, where the button may be touched.
            for (final BeonBulb bulb : network.getBulbs()) {

                final int currentBulbIndex = i;

                baseSubscriptionList.add(
                        Observable.timer(delay * currentBulbIndex, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> {

                                    // Get status of selected bulb.
                                    getBeonCommunicationManager().getBeonApi().getStatus(bulb.getDeviceId());

                                    // Only the last bulb's callback enables the button again. The
                                    // bulb count is the one read when the loop ran.
                                    if (currentBulbIndex + 1 == bulbCount) {
                                        getStatusWithDelay.setEnabled(true);
                                    }

                                }, Throwable::printStackTrace));

                i++;
            }
        }
    }


    @OnClick
    public void setWelcomeHomeGroupZero() {
        // Sends welcome home to group 0 with the same argument, 180, that the per-bulb variant
        // sends to each bulb.
        getBeonCommunicationManager().getBeonApi().sendWelcomeHome(0, 180);
    }


    @OnClick
    public void setWelcomeHomeWithDelay() {
        // Uses the same scheduling as getStatusWithDelay, but each timer sends welcome home with
        // 180 to one bulb. The button comes back with the last bulb's callback, or at once when
        // there is no network or no bulbs.
        setWelcomeHomeWithDelay.setEnabled(false);

        final Integer delay = getDelay();

        final MeshNetwork network = DatabaseManager.getInstance().getNetwork();

        if (network == null || network.getBulbs().size() == 0) {
            setWelcomeHomeWithDelay.setEnabled(true);
        }

        if (network != null) {
            final int bulbCount = network.getBulbs().size();
            int i = 0;
            for (final BeonBulb bulb : network.getBulbs()) {

                final int currentBulbIndex = i;

                baseSubscriptionList.add(
                        Observable.timer(delay * currentBulbIndex, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(aLong -> {

                                    // Send welcome home to selected bulb.
                                    getBeonCommunicationManager().getBeonApi()
                                            .sendWelcomeHome(bulb.getDeviceId(), 180);

                                    // bulbCount was read before the loop, so with 4 bulbs only the
                                    // callback for index 3 enables the button again.
                                    if (currentBulbIndex + 1 == bulbCount) {
                                        setWelcomeHomeWithDelay.setEnabled(true);
                                    }

                                }, Throwable::printStackTrace));

                i++;
            }
        }
    }


    /**
     * Returns the field's text as an Integer, so "300" gives 300. Any parse failure, such as an
     * empty field, is printed and yields 0.
     */
    public Integer getDelay() {
        Integer delay = 0;
        try {
            delay = Integer.valueOf(String.valueOf(delayEditText.getText()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return delay;
    }
}
