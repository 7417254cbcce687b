/*
 * Onboarding screen that lists the mesh network's bulbs so the user can blink each one to find it
 * and tap its label to rename it. onCreateView builds the list adapter from
 * getMeshNetwork().getBulbs() and registers this fragment as the adapter's callback. Adapter taps
 * come back as device IDs, which are looked up in the mesh network. Every bulb's renamed-by-user
 * flag is cleared when the view is created and set again when the user presses next, and each
 * change is saved through DatabaseManager. updateViews refreshes the list and goes home as soon as
 * no bulbs remain.
 */
package com.dralenix.ui.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.adapters.LocateDevicesListAdapter;
import com.dralenix.api.sender.CsrApi;
import com.dralenix.exeptions.NullMeshServiceException;
import com.dralenix.helpers.GoogleAnalyticsHelper;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.ui.MainActivityFragment;
import com.dralenix.ui.popups.RenameBulbPopup;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class LocateBulbsScreen extends MainActivityFragment implements LocateDevicesListAdapter.Callbacks {

    public static final String TAG = "LocateBulbsScreen";

    @BindView(R.id.devicesList)
    ListView deviceListView;
    private LocateDevicesListAdapter listAdapter;

    @Override
    protected int getRootViewRecourse() {
        return R.layout.fragment_locate_bulbs;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // listAdapter has to exist before onResume calls updateViews, which passes fresh data to
        // it whenever bulbs remain.
        listAdapter = new LocateDevicesListAdapter(getActivity(), getMeshNetwork().getBulbs());
        listAdapter.setOnLocateButtonClick(this);
        deviceListView.setAdapter(listAdapter);

        // Clears the flag on every bulb and saves it. Leaving through the next button is what sets
        // the flag back to true.
        setRenamedByUserFlag(false);

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        GoogleAnalyticsHelper.getInstance().sendScreenName("Locate Your Bulbs Screen");
        updateViews();
    }

    @OnClick
    public void onNextButtonClick() {
        setRenamedByUserFlag(true);
        goHome();
    }

    @Override
    public void onLocateButtonClick(Integer deviceID) {
        // An ID that getBulb does not resolve is ignored, so nothing is sent.
        BeonBulb bulb = getMeshNetwork().getBulb(deviceID);
        if (bulb != null) {
            toggleLight(bulb);
        }
    }

    @Override
    public void onNameLabelClick(Integer deviceID) {
        BeonBulb bulb = getMeshNetwork().getBulb(deviceID);
        if (bulb != null) {
            renameBulb(bulb);
        }
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        List<BeonBulb> bulbs = getMeshNetwork().getBulbs();
        // An empty bulb list sends the user home instead of showing an empty list. The same check
        // runs on resume and after every rename.
        if (bulbs.isEmpty()) {
            goHome();
        } else {
            listAdapter.updateData(bulbs);
        }
    }

   @Override
    public void onBackPressed() {
       // Back moves the whole task to the background instead of leaving this onboarding step.
       getMainActivity().moveTaskToBack(true);
    }

    private void setRenamedByUserFlag(boolean renamedByUser) {
        for (BeonBulb bulb : getMeshNetwork().getBulbs()) {
            bulb.setRenamedByUser(renamedByUser);
        }
        // A single DatabaseManager update follows the loop, rather than one update per bulb.
        DatabaseManager.getInstance().update();
    }

    private void renameBulb(final BeonBulb bulb) {
        // The bulb is final so the anonymous listener can hand it to onBulbRename together with
        // the name entered in the popup.
        new RenameBulbPopup(getActivity(), bulb, new RenameBulbPopup.OnRenameListener() {
            @Override
            public void onRename(String name) {
                onBulbRename(name, bulb);
            }
        }).show();
    }

    private void onBulbRename(String newName, BeonBulb bulb) {
        // The new name is saved first, and then updateViews redraws the list from the mesh
        // network.
        bulb.setName(newName);
        DatabaseManager.getInstance().update();
        updateViews();
    }

    // Flashes the bulb: switches it to the opposite level, then restores it after one second.
    private void toggleLight(final BeonBulb bulb) {
        // acState selects the branch. With 1, the bulb goes to level 0 now and back to 255 later;
        // with 0, it goes to 255 and back to 0. A null or any other value sends nothing. For
        // example, a bulb with acState 0 is set to 255 at once and to 0 one second later.
        final Integer acState = bulb.getBeonUnit().getAcState();
        final CsrApi csrApi = getCsrCommunicationManager().getCsrApi();

        if (acState != null && acState == 1) {
            try {
                // If the mesh service is missing, the exception is printed and the restore timer
                // below is still scheduled.
                csrApi.setLightLevel(bulb.getDeviceId(), 0, false);
            } catch (NullMeshServiceException e) {
                e.printStackTrace();
            }


            final Action0 action = new Action0() {
                @Override
                public void call() {
                    try {
                        csrApi.setLightLevel(bulb.getDeviceId(), 255, false);
                    } catch (NullMeshServiceException e) {
                        e.printStackTrace();
                    }
                }
            };

            // Observable.timer emits once after one second. observeOn runs the restore on the
            // Android main thread, and a timer error goes to the fragment's onError.
            Subscription s = Observable.timer(1L, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1() {
                                @Override
                                public void call(Object o) {
                                    action.call();
                                }
                            }, new Action1() {
                                @Override
                                public void call(Object throwable) {
                                    onError((Throwable) throwable);
                                }
                            });
            // The pending restore is stored in the fragment's createAndDestroySubscriptions set
            // instead of being left untracked.
            createAndDestroySubscriptions.add(s);

        }

        // Mirrors the branch above with the levels swapped. acState is read only once, so at most
        // one branch runs per call.
        if (acState != null && acState == 0) {

            try {
                csrApi.setLightLevel(bulb.getDeviceId(), 255, false);
            } catch (NullMeshServiceException e) {
                e.printStackTrace();
            }

            final Action0 action = new Action0() {
                @Override
                public void call() {
                    try {
                        csrApi.setLightLevel(bulb.getDeviceId(), 0, false);
                    } catch (NullMeshServiceException e) {
                        e.printStackTrace();
                    }
                }
            };

            Subscription s = Observable.timer(1L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            action.call();
                        }
                    }, new Action1() {
                        @Override
                        public void call(Object throwable) {
                            onError((Throwable) throwable);
                        }
                    });
            createAndDestroySubscriptions.add(s);
        }
    }
}
