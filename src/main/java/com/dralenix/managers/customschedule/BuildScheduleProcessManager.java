/*
 * Builds a seven-day replay schedule for one device from start and stop times with random jitter,
 * then sends it to the device as one chain of mesh messages. buildCustomSchedule picks either the
 * still variant, with one interval per day, or the active variant, with three intervals per day.
 * start() turns each day's events into 2-byte records, puts a header record first in every day,
 * and chains per day a set-schedule call, a set-block-index call and one set-records call per
 * group of up to four records, each step receiving the previous reply. As the chain runs it stores
 * each day's header score and, at the last day, the replay schedule on the bulb in DatabaseManager
 * and saves it. Nothing is sent until the returned Observable is subscribed.
 */
package com.dralenix.managers.customschedule;

import android.content.Context;

import com.dralenix.R;
import com.dralenix.api.messages.beon.BeonMeshMessage;
import com.dralenix.api.messages.beon.RecordsMessage;
import com.dralenix.apicontrollers.BeonCommunicationManager;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.models.CustomReplaySchedule;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.ReplayEvent;
import com.dralenix.models.beon.ReplayInterval;
import com.dralenix.models.beon.Schedule;
import com.dralenix.models.beonapi.EventRecord;
import com.dralenix.models.beonapi.HeaderRecord;
import com.dralenix.utils.RandomNumbersGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class BuildScheduleProcessManager extends ActivateScheduleProcessManager {

    /**
     * The Integer constructor argument is unboxed into this int, so a null id throws when the
     * object is built.
     */
    private final int deviceId;
    /**
     * Seconds from the start of a day, on the same scale as the TimeUnit.DAYS.toSeconds day
     * offsets they are added to; a stop that is not after start is read as the next day.
     */
    private final int startTime;
    private final int stopTime;
    /**
     * Largest random shift, in seconds, applied in either direction to each day's start
     * (startWindow) or stop (stopWindow).
     */
    private final int startWindow;
    private final int stopWindow;
    /**
     * Chooses between the three-interval active schedule and the single-interval still schedule.
     */
    private final boolean addActivity;
    private RandomNumbersGenerator randomNumbersGenerator;

    public BuildScheduleProcessManager(Context context,
                                       Integer deviceId,
                                       int startTime,
                                       int stopTime,
                                       int startWindow,
                                       int stopWindow,
                                       boolean addActivity,
                                       BeonCommunicationManager beonCommunicationManager) {

        super(context, beonCommunicationManager);
        this.randomNumbersGenerator = new RandomNumbersGenerator();

        this.deviceId = deviceId;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.startWindow = startWindow;
        this.stopWindow = stopWindow;
        this.addActivity = addActivity;
    }

    public BuildScheduleProcessManager(Context context,
                                       Integer deviceId,
                                       CustomReplaySchedule _schedule,
                                       BeonCommunicationManager beonCommunicationManager) {

        super(context, beonCommunicationManager);
        this.randomNumbersGenerator = new RandomNumbersGenerator();

        this.deviceId = deviceId;
        this.startTime = _schedule.getStartTime();
        this.stopTime = _schedule.getStopTime();
        this.startWindow = _schedule.getStartRange();
        this.stopWindow = _schedule.getStopRange();
        // Boolean.TRUE.equals treats a null activity flag as false.
        this.addActivity = Boolean.TRUE.equals(_schedule.isActivityOn());
    }

    @Override
    public TYPE getType() {
        return TYPE.BUILD_MY_SCHEDULE;
    }

    @Override
    public Observable<? extends BeonMeshMessage> start() {

        Schedule schedule = buildCustomSchedule();
        List<List<ReplayEvent>> allEventsByDays = schedule.getEvents();

        // A single header record is built once and reused as the first record of all seven days;
        // its score is what gets stored per day on the bulb.
        HeaderRecord header = new HeaderRecord(false, 2047);
        byte[] securitiesLocks = {0, 0, 0, 0, 0, 0};

        // Seed value that starts the flatMap chain; every later step runs only after the previous
        // one emits.
        Observable<? extends BeonMeshMessage> observable = Observable.just(new BeonMeshMessage());

        // Reads day lists 0 to 6, so the schedule must provide seven event lists.
        for (int currentDay = 0; currentDay < 7; currentDay++) {
            final int day = currentDay;
            List<ReplayEvent> currentDayEvents = allEventsByDays.get(currentDay);
            // Plus one for the header record; a day with no events still sends a single message
            // that holds only the header.
            int recordsCount = currentDayEvents.size() + 1;

            // Each day first gets a set-schedule call and then a set-block-index call that
            // announces how many records follow.
            observable = observable.flatMap(beonMeshMessage ->
                    beonCommunicationManager.observableForSetSchedule(deviceId, day, securitiesLocks))
                    .flatMap(beonMeshMessage ->
                            beonCommunicationManager.observableForSetBlockIndex(deviceId, day, recordsCount, 0));

            int maxRecordsCount = 4;
            // Records go four to a message, two bytes each. Example: 6 events give 7 records and
            // ceil(7/4) = 2 messages, of 4 and 3 records.
            int countMessagesForCurrentDay = (int) Math.ceil(recordsCount / (float) maxRecordsCount);

            for (int i = 0; i < countMessagesForCurrentDay; i++) {
                // The last message holds the remainder, e.g. 7 - 1*4 = 3 records for the second
                // message above.
                int currentMessageRecordsCount = Math.min(maxRecordsCount, recordsCount - i * maxRecordsCount);
                byte[] recordsData = new byte[currentMessageRecordsCount * 2];

                int startIndex = 0;

                // the first message of each day starts with the header record
                if (i == 0) {
                    recordsData[0] = header.getData()[0];
                    recordsData[1] = header.getData()[1];
                    startIndex = 1;
                }


                // Slot j of message i holds event i*4 + j - 1, the minus one skipping the header
                // slot: message 0 takes events 0-2 in slots 1-3, and message 1 takes events from 3
                // onward starting at slot 0.
                for (int j = startIndex; j < currentMessageRecordsCount; j++) {
                    ReplayEvent event = currentDayEvents.get(i * maxRecordsCount + j - 1);
                    byte[] recordData = new EventRecord(event.state, event.time).getData();
                    recordsData[j * 2] = recordData[0];
                    recordsData[j * 2 + 1] = recordData[1];
                }

                // The branch chooses the side effects: the first message of each day stores the
                // header score for that day, the last message of day 6 stores the replay schedule,
                // and when day 6 fits into one message both happen in one step.
                if (i == 0 && countMessagesForCurrentDay == 1 && currentDay == 6) {
                    // Copied into an effectively final local so the lambda can capture it; the
                    // step receives the previous reply, narrowed to RecordsMessage or null, and
                    // hands it to observableForSetRecords.
                    byte[] localRecordsData = recordsData;
                    observable = observable.flatMap(beonMessage ->
                            onSingleRecordsMessageReceived(header, day, schedule, localRecordsData, tryToCastRecordsMessage(beonMessage)));
                } else if (i == 0) {
                    byte[] localRecordsData = recordsData;
                    observable = observable.flatMap(beonMessage ->
                            onFirstRecordsReceived(header, day, localRecordsData, tryToCastRecordsMessage(beonMessage)));
                } else if (currentDay == 6 && i == countMessagesForCurrentDay - 1) {
                    byte[] localRecordsData = recordsData;
                    observable = observable.flatMap(beonMessage ->
                            onLastRecordsReceived(schedule, localRecordsData, tryToCastRecordsMessage(beonMessage)));
                } else {
                    byte[] localRecordsData = recordsData;
                    observable = observable.flatMap(beonMessage ->
                            beonCommunicationManager.observableForSetRecords(deviceId, localRecordsData, tryToCastRecordsMessage(beonMessage)));
                }
            }
        }

        return observable;
    }

    /**
     * Returns null for any reply that is not a RecordsMessage, including the seed message.
     */
    public RecordsMessage tryToCastRecordsMessage(BeonMeshMessage beonMessage) {
        return beonMessage instanceof RecordsMessage ? (RecordsMessage) beonMessage : null;
    }

    /**
     * Step for day 6 when it fits into one message: saves the day's header score and the full
     * replay schedule on the bulb, then sends the records.
     */
    private Observable<? extends RecordsMessage> onSingleRecordsMessageReceived(HeaderRecord headerRecord,
                                                                                int day,
                                                                                Schedule schedule,
                                                                                byte[] recordsData,
                                                                                RecordsMessage recordsMessage) {
        BeonBulb bulb = DatabaseManager.getInstance().getNetwork().getBulb(deviceId);
        bulb.getBeonUnit().setReplayScheduleScoreForDay(headerRecord.getScore(), day);
        bulb.getBeonUnit().setReplaySchedule(schedule.getReplaySchedule());
        DatabaseManager.getInstance().update();

        return beonCommunicationManager.observableForSetRecords(
                bulb.getDeviceId(),
                recordsData,
                recordsMessage);
    }

    /**
     * Step for the last records message of the week: stores the replay schedule on the bulb and
     * saves it before that message is sent.
     */
    private Observable<? extends BeonMeshMessage> onLastRecordsReceived(Schedule schedule, byte[] recordsData, RecordsMessage recordsMessage) {

        BeonBulb bulb = DatabaseManager.getInstance().getNetwork().getBulb(deviceId);
        bulb.getBeonUnit().setReplaySchedule(schedule.getReplaySchedule());
        DatabaseManager.getInstance().update();

        return beonCommunicationManager.observableForSetRecords(
                bulb.getDeviceId(),
                recordsData,
                recordsMessage);
    }

    /**
     * Step for the first records message of every day except a one-message day 6: stores the
     * header score under that day index, then sends.
     */
    private Observable<? extends BeonMeshMessage> onFirstRecordsReceived(HeaderRecord headerRecord, int day, byte[] recordsData, RecordsMessage recordsMessage) {

        BeonBulb bulb = DatabaseManager.getInstance().getNetwork().getBulb(deviceId);
        bulb.getBeonUnit().setReplayScheduleScoreForDay(headerRecord.getScore(), day);
        DatabaseManager.getInstance().update();

        return beonCommunicationManager.observableForSetRecords(
                bulb.getDeviceId(),
                recordsData,
                recordsMessage);
    }

    //<editor-fold desc="Build Custom Schedule">

    private int ROUND_TO_MIN(int _sec) {
        // Rounds to the nearest whole minute: 89 s gives 1.48 min, rounded to 1 and returned as
        // 60; 90 s gives 1.5, rounded to 2 and returned as 120.
        int min = Math.round(_sec / 60.0f);
        return min * 60;
    }

    public Schedule buildCustomSchedule() {
        return addActivity ? buildActiveSchedule() : buildStillSchedule();
    }

    private Schedule buildStillSchedule() {
        List<ReplayInterval> intervals = new ArrayList<>();

        // Adds one day to stop when it is not after start, so an overnight span stays positive:
        // start 79200 and stop 21600 give a stop of 108000.
        int offset = stopTime > startTime ? 0 : (int) TimeUnit.DAYS.toSeconds(1);

        for (int i = 0; i < 7; i++) {
            // With both windows zero, days 1, 3 and 5 are shifted one minute later, so the week
            // does not repeat a single identical interval.
            int commonOffset = (!addActivity && startWindow==0 && stopWindow==0 && i%2!=0)? (int)TimeUnit.MINUTES.toSeconds(1):0;

            int dayOffset = (int) TimeUnit.DAYS.toSeconds(i);
            // Day i is moved by i whole days, jittered within its window and rounded to the
            // minute, giving one interval per day and seven in all.
            int start = ROUND_TO_MIN(startTime + dayOffset + (int) randomNumbersGenerator.getRandomNumberInRange(-startWindow, startWindow) + commonOffset);
            int stop = ROUND_TO_MIN(commonOffset + dayOffset + stopTime + offset + (int) randomNumbersGenerator.getRandomNumberInRange(-stopWindow, stopWindow));
            intervals.add(new ReplayInterval(start, stop));
        }

        return new Schedule(intervals);
    }

    private Schedule buildActiveSchedule() {
        List<ReplayInterval> intervals = new ArrayList<>();

        // Same overnight rule as in the still schedule.
        int offset = stopTime > startTime ? 0 : (int) TimeUnit.DAYS.toSeconds(1);

        for (int i = 0; i < 7; i++) {

            int dayOffset = (int) TimeUnit.DAYS.toSeconds(i);
            // Unlike the still schedule, start and stop are left unrounded here because they are
            // split by percentages below.
            int start = startTime + dayOffset + (int) randomNumbersGenerator.getRandomNumberInRange(-startWindow, startWindow);
            int stop = dayOffset + stopTime + offset + (int) randomNumbersGenerator.getRandomNumberInRange(-stopWindow, stopWindow);

            // Percent positions inside start..stop: the first interval ends at 10-40 %, the second
            // runs from 5-15 points later up to 56-75 %, and the third starts 5-15 points after
            // that and ends at stop. With these ranges stopDiff is at most 55, below start2Diff,
            // and stop2Diff is at most 90, so the three intervals stay in order.
            double startDiff = randomNumbersGenerator.getRandomNumberInRange(10, 40);
            double stopDiff = startDiff + randomNumbersGenerator.getRandomNumberInRange(5, 15);
            double start2Diff = randomNumbersGenerator.getRandomNumberInRange(56, 75);
            double stop2Diff = start2Diff + randomNumbersGenerator.getRandomNumberInRange(5, 15);

            int diff = stop - start;

            // These locals shadow the startTime and stopTime fields for the rest of the loop body.
            Integer startTime = ROUND_TO_MIN(start);
            // Example: start 64800, stop 82800, diff 18000; startDiff 20 ends the first interval
            // at 68400, stopDiff 30 starts the second at 70200, start2Diff 60 ends it at 75600,
            // and stop2Diff 70 starts the third at 77400, which ends at 82800.
            Integer stopTime = ROUND_TO_MIN((int) (startDiff / 100.0 * diff + start));
            ReplayInterval firstInterval = new ReplayInterval(startTime, stopTime);

            Integer startTime2 = ROUND_TO_MIN((int) (stopDiff / 100.0 * diff + start));
            Integer stopTime2 = ROUND_TO_MIN((int) (start2Diff / 100.0 * diff + start));
            ReplayInterval secondInterval = new ReplayInterval(startTime2, stopTime2);

            Integer startTime3 = ROUND_TO_MIN((int) (stop2Diff / 100.0 * diff + start));
            Integer stopTime3 = ROUND_TO_MIN(stop);
            ReplayInterval thirdInterval = new ReplayInterval(startTime3, stopTime3);

            // Three intervals per day, added in day order, give the schedule 21 intervals.
            intervals.add(firstInterval);
            intervals.add(secondInterval);
            intervals.add(thirdInterval);
        }

        return new Schedule(intervals);
    }

    //</editor-fold>

    @Override
    public String getExplanation() {
        // The text comes from the app's string resources through the stored context.
        return context.getString(R.string.build_schedule_explanation);
    }

    @Override
    public String getSubExplanation() {
        // This process has no sub-explanation, so callers receive null.
        return null;
    }
}
