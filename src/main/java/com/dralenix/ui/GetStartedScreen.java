/*
 * A fragment screen that starts device setup, opens a shop page in the browser and, on back press,
 * synchronizes local data before logging the user out. A back press first checks for a remote
 * synchronization already running; if one is, it waits for the synchronized-events subject to emit
 * and then starts its own. The result of that sync reaches onSynchronize through
 * synchronizeCallback, which logs out at once on success or after the user confirms an error
 * dialog. The waiting subscription is shared state, dropped on pause, before each new sync and
 * when its progress dialog is cancelled.
 */
package com.dralenix.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.asynctasks.Callback;
import com.dralenix.exeptions.ExceptionWithTitle;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.helpers.MessageBoxHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.managers.KeyFobPromotionManager;
import com.dralenix.managers.UserManager;
import com.dralenix.utils.Logg;
import com.parse.ParseException;

import rx.Subscription;

public class GetStartedScreen extends MainActivityFragment {

    public static final String TAG = "GetStartedScreen";

    @Override
    protected int getRootViewRecourse() { return R.layout.get_started_screen; }

    @Override
    public boolean isBridgeConnectionRequired() { return false; }

    private Callback synchronizeCallback = (ExceptionWithTitle errorTitleId) -> onSynchronize(errorTitleId);
    private Subscription waitSyncFinishSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // These two resets run on every start of the screen, not only on its first creation.
        getMeshNetwork().setPurchasedAt("");
        KeyFobPromotionManager.getInstance().setShowPromotionIsRequired(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Get Started Screen");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dropping the wait here keeps a late sync event from calling synchronizeAndLogout while
        // the screen is not in front.
        if(waitSyncFinishSubscription != null) {
            waitSyncFinishSubscription.unsubscribe();
        }
    }

    public void synchronizeAndLogout() {

        // Unsubscribing first stops a pending wait from starting a second sync and logout after
        // this one.
        if(waitSyncFinishSubscription != null) {
            waitSyncFinishSubscription.unsubscribe();
        }

        // The request id is captured for the cancel listener below; the result arrives later
        // through synchronizeCallback into onSynchronize.
        int requestId = DatabaseManager.getInstance().synchronize(synchronizeCallback);

        // Cancelling the progress dialog aborts the pending synchronization request
        showProgress( getString(R.string.wait_message), (DialogInterface dialog)-> onSynchronizationInterrupt(requestId));
    }

    private void onSynchronizationInterrupt(int requestId) {
        Logg.d(TAG, "onSynchronizationInterrupt");

        DatabaseManager.getInstance().cancelRequest(requestId);
    }

    private void logOut() {
        showProgress(getString(R.string.wait_message));

        UserManager userManager = UserManager.getInstance();
        // The ParseException is ignored, so onLogout runs and opens activation even if the logout
        // failed.
        userManager.logoutInBackground((ParseException e)-> onLogout(), true);
    }

    private void onLogout() {
        hideProgress();

        GoogleAnalyticsHelper.getInstance().sendEvent("Log Out Event");

        getMainActivity().startActivationActivity();
    }

    @OnClick
    public void showDeviceDiscoverScreen() {
        getMainActivity().showDevicePreparingScreen(true);
    }

    @OnClick
    public void goDraleNix() {
        GoogleAnalyticsHelper.getInstance().sendEvent("Buy BeON bulbs Event");
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://lighting-shop.example"));
        startActivity(browserIntent);
    }


    @Override
    public void onBackPressed() {

        // A running sync is waited out rather than joined by a second one.
        if(DatabaseManager.getInstance().isRemoteSynchronizationInProcess()) {
            // Cancelling this dialog ends the wait and leaves the user on this screen with nothing
            // synchronized.
            showProgress(getString(R.string.wait_message), (DialogInterface dialog)-> {
                hideProgress();


                if(waitSyncFinishSubscription != null) {
                    waitSyncFinishSubscription.unsubscribe();
                }
            });

            // Wait for the running synchronization to finish before logging out
            waitSyncFinishSubscription = DatabaseManager.getInstance().getSynchronizedEventsSubject()
                    .compose(Transformers.io())
                    .subscribe((result) -> {
                        // Hidden first because synchronizeAndLogout shows its own progress dialog.
                        hideProgress();
                        synchronizeAndLogout();
                    }, (throwable) -> throwable.printStackTrace());
        } else {
            synchronizeAndLogout();
        }
    }

    /**
     * A null argument means the sync succeeded.
     */
    final void onSynchronize(ExceptionWithTitle errorTitleId) {
		hideProgress();
		
		if (errorTitleId == null)
		{
			logOut();
		}
		else
		{
			// The positive button logs out even though the data was not saved; the negative one
			// does nothing and keeps the user here.
			MessageBoxHelper.show(getActivity(), getString(R.string.error),
					getString(R.string.data_wasnt_saved), (dialog, which) -> logOut(), true,
					(dialog, which) -> {
					});
		}
	}
}
