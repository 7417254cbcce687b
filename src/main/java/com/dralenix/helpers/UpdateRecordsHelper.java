/*
 * Downloads one device's records through BeonCommunicationManager, a day at a time and a page at a
 * time, and turns them into replay intervals, per-day scores and per-day hex dumps.
 * getSchedule(completeAction, onError) resets the shared state and starts day 0. Each page's
 * response callback requests the next page or the next day, so the requests form one chain with
 * one request pending at a time. After the last day the blocks are merged and parsed, the
 * subscriptions are stopped and completeAction gets the result. A failed request or a bad header
 * stops the chain and is passed to onError.
 */
package com.dralenix.helpers;

import android.util.Pair;

import com.dralenix.api.messages.beon.RecordsMessage;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.apicontrollers.BeonCommunicationManager;
import com.dralenix.models.beon.DayMemoryBlock;
import com.dralenix.models.beon.RecordsInfo;
import com.dralenix.models.beon.ReplayInterval;
import com.dralenix.models.beon.Schedule;
import com.dralenix.models.beonapi.EventRecord;
import com.dralenix.models.beonapi.HeaderRecord;
import com.dralenix.utils.ArrayUtils;
import com.dralenix.utils.DayOfWeek;
import com.dralenix.utils.HexString;
import com.dralenix.utils.Logg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.internal.util.SubscriptionList;

/**
 * Sequentially downloads data from beon, parse them and stores in structured format
 */
public class UpdateRecordsHelper {
    private static final String TAG = UpdateRecordsHelper.class.getSimpleName();

    private BeonCommunicationManager beonCommunicationManager;

    /**
     * Replaced in stop(), because an unsubscribed RxJava SubscriptionList unsubscribes anything
     * added to it later.
     */
    private SubscriptionList subscriptionList = new SubscriptionList();

    private Action1<RecordsInfo> completeAction;
    private Action1<Throwable> onError;

    /**
     * Filled in day order as each day's last page arrives, so a block's position matches its day
     * index in parseDayMemoryBlocks.
     */
    private List<DayMemoryBlock> dayMemoryBlocks = new ArrayList<>();
    /**
     * Seven byte lists indexed by day, holding every stored header, score and record byte in
     * arrival order, for convertRecordsInHex.
     */
    private List<List<Byte>> listsOfBytes = new ArrayList<>();

    private Integer deviceId;
    private OnProgressChangedListener onProgressChangedListener;

    public UpdateRecordsHelper(Integer deviceId, BeonCommunicationManager beonCommunicationManager) {
        this.deviceId = deviceId;
        this.beonCommunicationManager = beonCommunicationManager;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    /**
     * Cancels any pending request. The new list lets a later run subscribe again.
     */
    public void stop() {
        subscriptionList.unsubscribe();
        subscriptionList = new SubscriptionList();
    }

    public void getSchedule(Action1<RecordsInfo> completeAction, Action1<Throwable> onError) {
        this.completeAction = completeAction;
        this.onError = onError;

        // Both collections are rebuilt so a second run does not append to the data of the first.
        dayMemoryBlocks = new ArrayList<>();
        initListOfBytes();
        getSchedule(0, null);
    }

    private void initListOfBytes() {
        listsOfBytes = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            listsOfBytes.add(new ArrayList<>());
        }
    }

    /**
     * Days are fetched one after another: each day's last page starts the next day from its
     * callback. A day's first page is not checked against the day before, which may hold the same
     * records (two days without events).
     */
    private void getSchedule(int currentDay, RecordsMessage previousMsg) {
        // Reached only after the last day index in DayOfWeek, so every day has added its block
        // before parsing starts.
        if (currentDay >= DayOfWeek.values().length) {
            RecordsInfo recordsInfo = parseDayMemoryBlocks();
            recordsInfo.setRecordsInHex(convertRecordsInHex(listsOfBytes));

            // The chain is finished here, so stop() only releases the spent subscriptions before
            // the result is delivered.
            stop();

            completeAction.call(recordsInfo);
            return;
        }

        getRecords(new DayMemoryBlock(currentDay), 0, null);
    }

    /**
     * Convert records in hex format
     *
     * @param listsOfBytes - stored records
     *
     * @return array String of hex format
     */
    private String[] convertRecordsInHex(List<List<Byte>> listsOfBytes) {
        // Seven slots, one per day, so a day with no stored bytes keeps an empty string.
        String[] recordsInHex = {"", "", "", "", "", "", ""};

        try {
            for (int i = 0; i < listsOfBytes.size(); i++) {
                List<Byte> byteList = listsOfBytes.get(i);
                // If a conversion throws, the loop ends and that day and all later days keep their
                // empty strings.
                byte[] allRecords = ArrayUtils.toPrimitive(byteList.toArray(new Byte[byteList.size()]));
                recordsInHex[i] = recordsInHex[i] + HexString.fromBytes(allRecords);
            }
        } catch (Exception e) {
            Logg.e(e.getMessage());
        }

        return recordsInHex;
    }

    private RecordsInfo parseDayMemoryBlocks() {
        // Days without a block keep score 0. Scores are placed by block order, which matches the
        // day index.
        Integer[] scores = new Integer[DayOfWeek.values().length];
        Arrays.fill(scores, 0);

        List<EventRecord> eventRecords = new ArrayList<>();

        int idx = 0;
        for (DayMemoryBlock dayMemoryBlock : dayMemoryBlocks) {
            eventRecords.addAll(dayMemoryBlock.getEventRecords());
            scores[idx] = dayMemoryBlock.getHeaderRecord().getScore();
            idx++;
        }

        Collections.sort(eventRecords, EventRecord.EventRecordComparator);

        // With no ON/OFF events there are no intervals, but the scores are still returned.
        if (eventRecords.isEmpty()) {
            return new RecordsInfo(new ArrayList<>(), scores);
        }

        // Walks the sorted list backwards. Where a day boundary falls between i and i+1, it
        // inserts at i+1 a record with the inverse state of the later day's record, time 0 and
        // that day. Example: Mon 08:00 ON and Tue 18:00 OFF gain Tue 0 ON, then Mon 0 OFF, which
        // gives OFF, ON, ON, OFF. Inserting at i+1 leaves the indexes still to visit unchanged.
        EventRecord startPointRecord = eventRecords.get(eventRecords.size() - 1);
        for (int i = eventRecords.size() - 2; i >= 0; i--) {
            EventRecord successorRecord = eventRecords.get(i);
            if (!startPointRecord.getDay().equals(successorRecord.getDay())) {
                EventRecord nextDayRecord = new EventRecord(!startPointRecord.getState(), 0, startPointRecord.getDay());
                if (nextDayRecord.getDayTime() != startPointRecord.getDayTime()) {
                    eventRecords.add(i + 1, nextDayRecord);
                }
            }

            startPointRecord = successorRecord;
        }

        // The earliest day gets the same opening record, unless its first record already has that
        // day time.
        EventRecord nextDayRecord = new EventRecord(!startPointRecord.getState(), 0, startPointRecord.getDay());
        if (nextDayRecord.getDayTime() != startPointRecord.getDayTime()) {
            eventRecords.add(0, nextDayRecord);
        }

        List<ReplayInterval> replayIntervals = extractReplayIntervals(eventRecords);

        return new RecordsInfo(replayIntervals, scores);
    }


    private List<ReplayInterval> extractReplayIntervals(List<EventRecord> eventRecords) {
        List<ReplayInterval> replayIntervals = new ArrayList<>();

        // The index moves only past each ON record, so each ON opens its own interval. Several ONs
        // before one OFF all end at that OFF.
        for (int i = 0; i < eventRecords.size(); ) {
            Pair<Integer, EventRecord> pairOnEvent = findOnEvent(eventRecords, i);
            if (pairOnEvent == null) break;

            Pair<Integer, EventRecord> pairOffEvent = findOffEvent(eventRecords, pairOnEvent.first);

            // An ON with no OFF anywhere in the list gives a zero-length interval at its own time
            // and ends the scan.
            if (pairOffEvent == null) {
                int start = pairOnEvent.second.getWeekTimeInSeconds();
                replayIntervals.add(new ReplayInterval(start, start));
                break;
            }

            int start = pairOnEvent.second.getWeekTimeInSeconds();
            int end = pairOffEvent.second.getWeekTimeInSeconds();
            i = pairOnEvent.first + 1;

            replayIntervals.add(new ReplayInterval(start, end));
        }

        Schedule.normalize(replayIntervals);
        return replayIntervals;
    }

    /**
     * Returns position and object of first event with state ON
     *
     * @param eventRecords - sorted event records
     * @param initIndex - index where need to start looking for ON event
     *
     * @return - returns Pair<Integer as a position, EventRecord as an object>
     */
    private Pair<Integer, EventRecord> findOnEvent(List<EventRecord> eventRecords, Integer initIndex) {
        for (int i = initIndex; i < eventRecords.size(); i++) {
            EventRecord eventRecord = eventRecords.get(i);
            if (eventRecord.getState()) {
                return new Pair<>(i, eventRecord);
            }
        }

        return null;
    }

    /**
     * Returns position and object of first event with state OFF
     *
     * @param eventRecords - sorted event records
     * @param initIndex - index where need to start looking for OFF event
     *
     * @return - returns Pair<Integer as a position, EventRecord as an object>
     */
    private Pair<Integer, EventRecord> findOffEvent(List<EventRecord> eventRecords, Integer initIndex) {
        // Starts at the ON record's index. That record is ON, so the first match is always a later
        // record.
        for (int i = initIndex; i < eventRecords.size(); i++) {
            EventRecord eventRecord = eventRecords.get(i);
            if (!eventRecord.getState()) {
                return new Pair<>(i, eventRecord);
            }
        }

        // Wraps to the start of the week. Example: OFF Mon 07:00 then ON Sun 22:00 pairs Sun 22:00
        // with Mon 07:00, so the interval's end is smaller than its start.
        for (int i = 0; i < initIndex; i++) {
            EventRecord eventRecord = eventRecords.get(i);
            if (!eventRecord.getState()) {
                return new Pair<>(i, eventRecord);
            }
        }

        return null;
    }

    /**
     * Downloads records
     *
     * @param dayMemoryBlock - read records according index of day
     * @param idDisplaced - number of start index records
     * @param previousMsg - previous records msg
     */
    private void getRecords(DayMemoryBlock dayMemoryBlock, int idDisplaced, RecordsMessage previousMsg) {
        // Each response carries its own day block and offset into the callback, so the request
        // does not depend on shared index fields.
        Subscription subscription = beonCommunicationManager.observableForGetRecords(deviceId, dayMemoryBlock.getDay(), idDisplaced, previousMsg)
                .compose(Transformers.io())
                .subscribe(msg -> onRecordReceived(msg, dayMemoryBlock, idDisplaced), e -> onError(e));

        subscriptionList.add(subscription);
    }

    /**
     * Errors are always logged, but the chain is stopped and reported only while an error callback
     * is set.
     */
    final void onError(Throwable e) {
        Logg.e(e.getMessage());
        if (onError != null) {
            stop();
            onError.call(e);
        }
    }

    private void onRecordReceived(RecordsMessage msg, DayMemoryBlock dayMemoryBlock, int idPlaced) {
        // When parsing fails it has already reported the error, so nothing more is requested.
        boolean isSuccessful = parseRecords(msg, idPlaced, dayMemoryBlock);

        if (isSuccessful) {
            // Pages are read at offsets 0, 4, 8, 12 and 16, so a day ends after at most five pages
            // or at the page marked last in the day.
            if ((idPlaced < 16) && !msg.isLastInDay()) {
                getRecords(dayMemoryBlock, idPlaced + 4, msg);
            } else {
                dayMemoryBlocks.add(dayMemoryBlock);
                if (onProgressChangedListener != null) {
                    // Seven equal steps, for example day 0 gives 14 and day 2 gives 42 (42.857
                    // truncated).
                    int progress = (int) ((100 / 7f) * (dayMemoryBlock.getDay() + 1));
                    onProgressChangedListener.onProgressChanged(progress);
                }

                getSchedule(dayMemoryBlock.getDay() + 1, msg);
            }
        }
    }

    private boolean parseRecords(RecordsMessage recordsMessage, int idPlaced, DayMemoryBlock dayMemoryBlock) {
        byte[] recordsMsgBytes = recordsMessage.getRecordsByteArray();

        int startIndex = 0;
        // Only a day's first page starts with the header and score bytes. The header byte's high
        // nibble must be 0x1, or the whole download fails.
        if (idPlaced == 0) {
            byte headerRecord = recordsMsgBytes[0];
            byte scoreRecord = recordsMsgBytes[1];

            if ((headerRecord & 0xF0) != 0x10) {
                onError(new Throwable("Parse records failed. " + recordsMessage.getString()));
                return false;
            }

            dayMemoryBlock.setHeaderRecord(new HeaderRecord(headerRecord, scoreRecord));

            storeRecords(headerRecord, dayMemoryBlock.getDay());
            storeRecords(scoreRecord, dayMemoryBlock.getDay());

            startIndex = 2;
        }

        // Records are byte pairs. A first byte with high nibble 0 ends the page and is not stored.
        // Pairs with high nibble 0x8 or 0x9 become event records, and every other pair is kept
        // only as raw bytes.
        for (int i = startIndex; i < recordsMsgBytes.length; ) {
            byte firstByte = recordsMsgBytes[i++];
            byte secondByte = recordsMsgBytes[i++];
            if ((firstByte & 0xF0) == 0) break;
            if (((firstByte & 0xF0) == 0x80) || ((firstByte & 0xF0) == 0x90)) {
                dayMemoryBlock.addEventRecord(new EventRecord(firstByte, secondByte, dayMemoryBlock.getDay()));
            }

            storeRecords(firstByte, dayMemoryBlock.getDay());
            storeRecords(secondByte, dayMemoryBlock.getDay());
        }

        return true;
    }

    /**
     * Stores a record byte in the list of the given day
     *
     * @param record - raw record byte
     * @param day - index of the day
     */
    private void storeRecords(byte record, Integer day) {
        // A day index outside 0 to 6 is logged and the byte is dropped, without stopping the
        // download.
        try {
            listsOfBytes.get(day).add(record);
        } catch (Exception e) {
            Logg.e(e.getMessage());
        }
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(int progress);
    }
}
