/*
 * Learns a schedule by walking days 0 to 6 in order and, for each day not skipped, setting the
 * device's block index and then writing one fixed header record's data. Each day's step is chained
 * with flatMap onto the previous one, so a day's request starts only after the prior day's records
 * response arrives. Before each write, the header's score is stored as that day's replay schedule
 * score and the database is updated. Skipping is enabled only through the four-argument
 * constructor.
 */
package com.dralenix.managers.customschedule;

import android.content.Context;

import com.dralenix.R;
import com.dralenix.api.messages.beon.BeonMeshMessage;
import com.dralenix.api.messages.beon.BlockIndexMessage;
import com.dralenix.api.messages.beon.RecordsMessage;
import com.dralenix.apicontrollers.BeonCommunicationManager;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beonapi.HeaderRecord;
import com.dralenix.utils.Logg;

import rx.Observable;

public class LearnScheduleProcessManager extends ActivateScheduleProcessManager {

    private final BeonBulb device;
    private boolean skipNotCustomDays;

    public LearnScheduleProcessManager(Context context, BeonCommunicationManager beonCommunicationManager, BeonBulb device){
        this(context, beonCommunicationManager, device, false);
    }

    public LearnScheduleProcessManager(Context context, BeonCommunicationManager beonCommunicationManager, BeonBulb device, boolean skipNotCustomDays) {
        super(context, beonCommunicationManager);
        this.device = device;
        this.skipNotCustomDays = skipNotCustomDays;
    }

    @Override
    public TYPE getType() {
        return TYPE.LEARN_MY_SCHEDULE;
    }

    @Override
    public Observable<? extends BeonMeshMessage> start() {
        final int deviceId = device.getDeviceId();
        // One header record serves all seven days, so every learned day gets the same score and
        // record data.
        HeaderRecord headerRecord = new HeaderRecord(false, 180);

        // The seed emits one placeholder message to trigger the first flatMap; if every day is
        // skipped, the returned observable emits only this placeholder.
        Observable emptyObservable = Observable.just(new BeonMeshMessage());

        for(int day = 0; day < 7; day++){
            // A final copy of the loop counter is needed so the lambdas can capture it.
            final int tmpDay = day;

            if (!shouldSkipThisDay(day)) {
                // The response must be a BlockIndexMessage or the cast fails the whole chain; a
                // non-RecordsMessage payload reaches onRecordsReceived as null.
                emptyObservable = emptyObservable
                        .flatMap(REQUEST -> beonCommunicationManager.observableForSetBlockIndex(deviceId, tmpDay, 1, 0))
                        .flatMap(RESPONSE -> onRecordsReceived(headerRecord, beonCommunicationManager, tmpDay, tryToCastRecordsMessage(((BlockIndexMessage) RESPONSE))));
            } else
                Logg.d("day: " + day + " is skipped (it's already in learning state)");
        }

        return emptyObservable;
    }

    /**
     * With the flag off, no day is skipped. With it on, a day is skipped when its stored score
     * differs from 2047, for example score 5 for day 3 skips day 3. Any lookup exception, such as
     * a null unit or a short array, is printed and the day is kept.
     */
    private boolean shouldSkipThisDay(int day) {
        if (skipNotCustomDays) {
            try {
                if (device.getBeonUnit().getReplayScheduleScores()[day] != 2047)
                    return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    public RecordsMessage tryToCastRecordsMessage(BeonMeshMessage recordsMessage){
        if(recordsMessage instanceof RecordsMessage)
            return (RecordsMessage)recordsMessage;
        else return null;
    }

    /**
     * The score is written to the model and persisted before the records request is sent, so it is
     * stored even if the request later fails.
     */
    private Observable<? extends BeonMeshMessage> onRecordsReceived(HeaderRecord headerRecord, BeonCommunicationManager beonCommunicationManager, int day, RecordsMessage recordsMessage) {
        device.getBeonUnit().setReplayScheduleScoreForDay(headerRecord.getScore(), day);
        DatabaseManager.getInstance().update();
        return beonCommunicationManager.observableForSetRecords(device.getDeviceId(), headerRecord.getData(), recordsMessage);
    }

    @Override
    public String getExplanation() {
        return context.getString(R.string.learn_schedule_explanation);
    }

    @Override
    public String getSubExplanation() {
        return context.getString(R.string.learn_schedule_sub_explanation);
    }
}
