/*
 * Groups, for one day number, a header record with the event records added after it, plus a flag
 * marking that day's schedule as broken. Events keep the order they were added in. getEventRecords
 * returns the live list, so changes made through it affect the block. getEventRecord throws
 * IndexOutOfBoundsException for an index outside the list, and the header is null until it is set.
 */
package com.dralenix.models.beon;

import com.dralenix.models.beonapi.EventRecord;
import com.dralenix.models.beonapi.HeaderRecord;

import java.util.ArrayList;
import java.util.List;

public class DayMemoryBlock {
    private HeaderRecord headerRecord;
    private List<EventRecord> eventRecords = new ArrayList<>();
    private Integer day;
    private boolean isScheduleBroken;

    public DayMemoryBlock(Integer day) {
        this.day = day;
    }

    public HeaderRecord getHeaderRecord() {
        return headerRecord;
    }

    public void setHeaderRecord(HeaderRecord headerRecord) {
        this.headerRecord = headerRecord;
    }

    public void addEventRecord(EventRecord eventRecord) {
        eventRecords.add(eventRecord);
    }

    public List<EventRecord> getEventRecords() {
        return eventRecords;
    }

    public EventRecord getEventRecord(int index) {
        return eventRecords.get(index);
    }

    public Integer getDay() {
        return day;
    }

    public boolean isScheduleBroken() {
        return this.isScheduleBroken;
    }

    public void setScheduleBroken(boolean isScheduleBroken) {
        this.isScheduleBroken = isScheduleBroken;
    }
}
