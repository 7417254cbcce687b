/*
 * Models a weekly recurring span, with start and stop stored as seconds from the week's start and
 * kept in 0 to 604799 by toWeekTime. A stop at or before the start means the span wraps past the
 * week's end; normalizedStopTime then adds a week so every comparison sees the stop after the
 * start. contains, intersect and intersectTime first shift the other span by a week when one of
 * the two wraps, then compare plain ranges, while merge widens this span in place.
 */
package com.dralenix.models.beon;

import com.google.gson.annotations.Expose;

import java.util.concurrent.TimeUnit;

public class ReplayInterval implements Comparable<ReplayInterval> {
		
	@Expose
	private Integer startTime;
	@Expose
	private Integer stopTime;
	
	/**
	 * Both ends are folded into the week, so -3600 is stored as 601200.
	 */
	public ReplayInterval(Integer startTime, Integer stopTime) {			
		this.startTime = toWeekTime(startTime);
		this.stopTime = toWeekTime(stopTime);
	}	
	
	/**
	 * Copies values that are already in week range.
	 */
	public ReplayInterval(ReplayInterval replayInterval) {			
		this.startTime = replayInterval.getStartTime();
		this.stopTime = replayInterval.getStopTime();
	}
	
	/**
	 * Also tests the time plus one week, which catches the wrapped tail: a span from 601200 to
	 * 3600 normalizes to 601200 to 608400, and time 1800 matches as 606600. The stop second itself
	 * is excluded.
	 */
	public boolean isActiveAt(int time) {
		int startSecond = startTime;
		int stopSecond = normalizedStopTime(this);
		
		time = toWeekTime(time);
		return ((startSecond <= time) && (stopSecond > time)) ||
				((startSecond <= time + (int) TimeUnit.DAYS.toSeconds(7)) && (stopSecond > time + (int) TimeUnit.DAYS.toSeconds(7)));
	}
	
	/**
	 * Both bounds are inclusive; a null argument is never contained.
	 */
	public boolean contains(ReplayInterval replayInterval) {
		if (replayInterval == null) {
			return false;
		} else {
			int firstInterval1Second = startTime;
			int lastInterval1Second = normalizedStopTime(this);		
			int firstInterval2Second = replayInterval.startTime;
			int lastInterval2Second = normalizedStopTime(replayInterval);
			
			if (lastInterval2Second < firstInterval1Second && lastInterval1Second > (int) TimeUnit.DAYS.toSeconds(7)) {
				firstInterval2Second += (int) TimeUnit.DAYS.toSeconds(7);
				lastInterval2Second += (int) TimeUnit.DAYS.toSeconds(7);
			} else if (firstInterval2Second > lastInterval1Second && lastInterval2Second > (int) TimeUnit.DAYS.toSeconds(7)) {
				firstInterval2Second -= (int) TimeUnit.DAYS.toSeconds(7);
				lastInterval2Second -= (int) TimeUnit.DAYS.toSeconds(7);
			}
			return (firstInterval1Second <= firstInterval2Second) && (lastInterval1Second >= lastInterval2Second);
		}
	}
	
	public boolean intersect(ReplayInterval replayInterval) {
		if (replayInterval == null) {
			return false;
		} else {
			int firstInterval1Second = startTime;
			int lastInterval1Second = normalizedStopTime(this);		
			int firstInterval2Second = replayInterval.startTime;
			int lastInterval2Second = normalizedStopTime(replayInterval);
			
			// An interval lying wholly before or after this one is moved by a week when the later
			// of the two runs past the week's end, so both are compared in the same range.
			if (lastInterval2Second < firstInterval1Second && lastInterval1Second > (int) TimeUnit.DAYS.toSeconds(7)) {
				firstInterval2Second += (int) TimeUnit.DAYS.toSeconds(7);
				lastInterval2Second += (int) TimeUnit.DAYS.toSeconds(7);
			} else if (firstInterval2Second > lastInterval1Second && lastInterval2Second > (int) TimeUnit.DAYS.toSeconds(7)) {
				firstInterval2Second -= (int) TimeUnit.DAYS.toSeconds(7);
				lastInterval2Second -= (int) TimeUnit.DAYS.toSeconds(7);
			}
			// Covers the other span's start lying inside this one, its end lying inside this one,
			// or this one lying strictly inside it; touching ends count.
			boolean intersect = 	(firstInterval1Second <= firstInterval2Second && lastInterval1Second >= firstInterval2Second) ||
									(firstInterval1Second <= lastInterval2Second && lastInterval1Second >= lastInterval2Second) ||
									(firstInterval1Second > firstInterval2Second && lastInterval1Second < lastInterval2Second);	
			
			return intersect;
		}
	}
	
	/**
	 * Returns the overlap length in seconds, or 0 when apart or null: 100 to 500 against 300 to
	 * 900 picks start 300 and end 500, giving 200.
	 */
	public int intersectTime(ReplayInterval replayInterval) {
		if (replayInterval == null) {
			return 0;
		} else {
			int firstInterval1Second = startTime;
			int lastInterval1Second = normalizedStopTime(this);		
			int firstInterval2Second = replayInterval.startTime;
			int lastInterval2Second = normalizedStopTime(replayInterval);
			
			if (lastInterval2Second < firstInterval1Second && lastInterval1Second > (int) TimeUnit.DAYS.toSeconds(7)) {
				firstInterval2Second += (int) TimeUnit.DAYS.toSeconds(7);
				lastInterval2Second += (int) TimeUnit.DAYS.toSeconds(7);
			} else if (firstInterval2Second > lastInterval1Second && lastInterval2Second > (int) TimeUnit.DAYS.toSeconds(7)) {
				firstInterval2Second -= (int) TimeUnit.DAYS.toSeconds(7);
				lastInterval2Second -= (int) TimeUnit.DAYS.toSeconds(7);
			}
			int firstSecond = (firstInterval1Second <= firstInterval2Second && lastInterval1Second >= firstInterval2Second) ? firstInterval2Second : firstInterval1Second;
			int lastSecond = (firstInterval1Second <= lastInterval2Second && lastInterval1Second >= lastInterval2Second) ? lastInterval2Second : lastInterval1Second;
			
			boolean intersect = 	(firstInterval1Second <= firstInterval2Second && lastInterval1Second >= firstInterval2Second) ||
									(firstInterval1Second <= lastInterval2Second && lastInterval1Second >= lastInterval2Second) ||
									(firstInterval1Second > firstInterval2Second && lastInterval1Second < lastInterval2Second);	
			
			return (intersect) ? (lastSecond - firstSecond) : 0;
		}
	}
	
	/**
	 * Widens this span to the earlier start and the later normalized stop, then folds both back
	 * into the week: 100 to 500 merged with 50 to 700 becomes 50 to 700. A null argument changes
	 * nothing.
	 */
	public void merge(ReplayInterval replayInterval) {
		if (replayInterval != null) {
			int firstInterval1Second = startTime;
			int lastInterval1Second = normalizedStopTime(this);		
			int firstInterval2Second = replayInterval.startTime;
			int lastInterval2Second = normalizedStopTime(replayInterval);
			
			if (firstInterval1Second > firstInterval2Second) {
				this.startTime = toWeekTime(firstInterval2Second);
			}
			
			if (lastInterval1Second < lastInterval2Second) {
				this.stopTime = toWeekTime(lastInterval2Second);
			}
		}
	}
	
	public Integer getStartTime() {
		return this.startTime;
	}
	
	public void setStartTime(Integer startTime) {
		this.startTime = toWeekTime(startTime);
	}
	
	public Integer getStopTime() {
		return this.stopTime;
	}
	
	public void setStopTime(Integer stopTime) {
		this.stopTime = toWeekTime(stopTime);
	}
	
	/**
	 * Day index 0 to 6 of a time, so 90000 is day 1.
	 */
	public static int getDay(int second) {
		return toWeekTime(second) / (int) TimeUnit.DAYS.toSeconds(1);
	}
	
	/**
	 * Adds or subtracts whole weeks until the value lies in 0 to 604799, so any int comes out in
	 * range.
	 */
	public static int toWeekTime(int second) {
		while (second < 0) {
			second += (int) TimeUnit.DAYS.toSeconds(7);
		}
		while (second >= (int) TimeUnit.DAYS.toSeconds(7)) {
			second -= (int) TimeUnit.DAYS.toSeconds(7);
		}
		return second;
	}
	
	/**
	 * True on a day boundary after folding: 86400 matches, and so does -86400, which folds to
	 * 518400.
	 */
	public static boolean isMidnight(Integer time) {
		time = toWeekTime(time);
		
		return 	time == 0 ||
				time == TimeUnit.DAYS.toSeconds(1) ||
				time == TimeUnit.DAYS.toSeconds(2) ||
				time == TimeUnit.DAYS.toSeconds(3) ||
				time == TimeUnit.DAYS.toSeconds(4) ||
				time == TimeUnit.DAYS.toSeconds(5) ||
				time == TimeUnit.DAYS.toSeconds(6) ||
				time == TimeUnit.DAYS.toSeconds(7) ;
	}
	
	/**
	 * A stop not after the start is read as next week's stop, so equal ends span a full week.
	 */
	public static int normalizedStopTime(ReplayInterval interval) {
		return (interval.startTime >= interval.stopTime) ? (interval.stopTime + (int) TimeUnit.DAYS.toSeconds(7)) : interval.stopTime;
	}


	/**
	 * Orders by start second only, so spans with equal starts compare as equal whatever their
	 * stops.
	 */
	@Override
	public int compareTo(ReplayInterval another) {
		return this.startTime - another.startTime;
	}
	
	@Override
	public String toString() {
		return BeonTime.getTimeString(this.startTime) + " - " + BeonTime.getTimeString(this.stopTime);
	}
}
