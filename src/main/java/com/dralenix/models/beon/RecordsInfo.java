/*
 * Bundles replay intervals, an array of scores with one slot per DayOfWeek value, and replay
 * records kept as hex strings.
 */
package com.dralenix.models.beon;

import com.dralenix.utils.DayOfWeek;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecordsInfo {
	private List<ReplayInterval> replayIntervals = new ArrayList<ReplayInterval>();
	private Integer[] scores = new Integer[DayOfWeek.values().length];
	private List<String> recordsInHex = new ArrayList<String>();
	
	/**
	 * Replaces both defaults with the caller's list and array as given; the hex records start
	 * empty.
	 */
	public RecordsInfo(List<ReplayInterval> dayIntervals, Integer[] scores) {
		this.replayIntervals = dayIntervals;
		this.scores = scores;
	}
	public List<ReplayInterval> getReplayIntervals() {
		return replayIntervals;
	}
	public void setReplayIntervals(List<ReplayInterval> dayIntervals) {
		this.replayIntervals = dayIntervals;
	}
	public Integer[] getScores() {
		return scores;
	}
	public void setScores(Integer[] scores) {
		this.scores = scores;
	}
	public List<String> getRecordsInHex() {
		return recordsInHex;
	}
	/**
	 * Arrays.asList wraps the array in a fixed-size list backed by it, so add or remove on the
	 * list from getRecordsInHex then throws, and writes to the array show through.
	 */
	public void setRecordsInHex(String[] recordsInHex) {
		this.recordsInHex = Arrays.asList(recordsInHex);
	}
}
