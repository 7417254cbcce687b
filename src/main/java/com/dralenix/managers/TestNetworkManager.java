/*
 * Runs a connectivity test that asks every bulb in the mesh network for its power state, three
 * laps in a row, and reports progress and the outcome through TestNetworkCallbacks. Each lap
 * builds one observable per bulb and hands the list to an ExecuteForBulbsHelper. Each response
 * raises progress, a completed lap starts the next one, and any error ends the test. onFinish
 * resets the lap counter and progress and stops the executor, so a later startTest begins from
 * zero.
 */
package com.dralenix.managers;

import com.dralenix.api.messages.csr.CsrPowerStateMessage;
import com.dralenix.apicontrollers.CsrCommunicationManager;
import com.dralenix.helpers.ExecuteForBulbsHelper;
import com.dralenix.helpers.meshservice.MeshServiceHelper;
import com.dralenix.models.ObservableWithDevice;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.utils.Logg;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class TestNetworkManager {

    /**
     * Every call is null-checked, so running without callbacks is allowed and just reports
     * nothing.
     */
    public interface TestNetworkCallbacks {
        void onTestFinish(boolean success);

        void onProgress(Float progress);

        void onTestFailure();
    }

    private static final float PROGRESS_DEFAULT_VALUE = 0f;
    private static final int LAPS_COUNTER_DEFAULT_VALUE = 1;
    private static final int NUMBER_OF_LAPS_REQUIRED = 3;

    private TestNetworkCallbacks testNetworkCallbacks;
    private final MeshNetwork meshNetwork;
    private final CsrCommunicationManager csrCommunicationManager;

    private ExecuteForBulbsHelper<CsrPowerStateMessage> observableExecutor = new ExecuteForBulbsHelper<>();

    private Float progress = PROGRESS_DEFAULT_VALUE;
    /**
     * Counts laps from 1; onComplete compares it with NUMBER_OF_LAPS_REQUIRED to decide whether to
     * start another lap.
     */
    private Integer lapsCounter = LAPS_COUNTER_DEFAULT_VALUE;

    public TestNetworkManager(CsrCommunicationManager csrCommunicationManager, MeshNetwork meshNetwork) {
        this.csrCommunicationManager = csrCommunicationManager;
        this.meshNetwork = meshNetwork;
    }

    public void setTestNetworkCallbacks(TestNetworkCallbacks testNetworkCallbacks) {
        this.testNetworkCallbacks = testNetworkCallbacks;
    }

    /**
     * Progress is not reset here, so values keep adding up across the three laps and only return
     * to zero in onFinish.
     */
    public void startTest() {
        List<BeonBulb> bulbs = meshNetwork.getBulbs();

        List<ObservableWithDevice> observablesList = new ArrayList<>();
        for (BeonBulb bulb : bulbs) {
            Observable<CsrPowerStateMessage> bulbO = csrCommunicationManager.observableForGetPowerState(bulb.getDeviceId());
            observablesList.add(new ObservableWithDevice(bulbO, bulb));
        }

        // A new helper is created for each lap, and stop in onFinish acts on whichever helper is
        // current.
        observableExecutor = new ExecuteForBulbsHelper<>();
        observableExecutor.execute(observablesList,
                this::onResponseReceived,
                this::onError,
                this::onComplete,
                this::onError);
    }

    public void stopTest() {
        onFinish();
    }

    private void onFinish() {
        lapsCounter = LAPS_COUNTER_DEFAULT_VALUE;
        progress = PROGRESS_DEFAULT_VALUE;
        observableExecutor.stop();
    }

    /**
     * Trace: the counter starts at 1; after lap 1 it becomes 2, after lap 2 it becomes 3, and
     * after lap 3 the check 3 < 3 fails, so exactly three laps run before success is reported.
     */
    final void onComplete() {
        if (lapsCounter < NUMBER_OF_LAPS_REQUIRED) {
            lapsCounter++;
            startTest();
        } else {
            if (testNetworkCallbacks != null) {
                testNetworkCallbacks.onTestFinish(true);
            }
            onFinish();
        }
    }

    final void onError() {
        onError(null);
    }

    /**
     * A failed request is reported as onTestFinish(false) while the bridge is connected and as
     * onTestFailure otherwise; either way the test stops.
     */
    final void onError(Throwable throwable) {
        if (testNetworkCallbacks != null) {
            if (MeshServiceHelper.getInstance().isBridgeConnected()) {
                testNetworkCallbacks.onTestFinish(false);
            } else {
                testNetworkCallbacks.onTestFailure();
            }
        }
        onFinish();
    }

    final void onResponseReceived(CsrPowerStateMessage responseMessage) {
        progress += getProgressStepSize();
        if (testNetworkCallbacks != null) {
            testNetworkCallbacks.onProgress(progress);
        }
    }

    /**
     * Splits 100 across bulbs times laps. With 4 bulbs each response adds 100/4/3 ≈ 8.33, so 12
     * responses reach about 100. With no bulbs it logs an error and returns 0 so no division by
     * zero occurs.
     */
    public Float getProgressStepSize() {
        Float progressStepSize;
        int bulbsListSize = meshNetwork.getBulbs().size();
        if (bulbsListSize == 0) {
            Logg.e("bulbsListSize == 0");
            progressStepSize = 0f;
        } else {
            progressStepSize = (100 / ((float) bulbsListSize)) / ((float) NUMBER_OF_LAPS_REQUIRED) ;
        }
        return progressStepSize;
    }
}
