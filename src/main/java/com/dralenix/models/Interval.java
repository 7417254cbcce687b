/*
 * Mutable span from a start to an end value with an optional customized flag; length is end minus
 * start.
 */
package com.dralenix.models;

public class Interval {
    private float mStart;
    private float mEnd;
    private Boolean isCustomized;

    public Interval(float start, float end) {
        this.mStart = start;
        this.mEnd = end;
    }

    public Interval(float start, float end, Boolean isCustomized) {
        this(start, end);
        this.isCustomized = isCustomized;
    }

    /**
     * A null flag, as the two-argument constructor leaves it, reads as false.
     */
    public Boolean isCustomized() {
        return isCustomized == null ? false : isCustomized;
    }

    /**
     * No ordering is enforced, so an end before the start gives a negative length, e.g. 5 to 2
     * gives -3.
     */
    public float length() {
        return mEnd - mStart;
    }

    public float getStart() {
        return mStart;
    }

    public void setStart(float mStart) {
        this.mStart = mStart;
    }

    public float getEnd() {
        return mEnd;
    }

    public void setEnd(float mEnd) {
        this.mEnd = mEnd;
    }

    @Override
    public String toString() {
        return "Interval{" +
                "start=" + mStart +
                ", end=" + mEnd +
                '}';
    }
}
