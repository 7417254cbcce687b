/*
 * One on or off state change at a given time, ordered by ascending time through compareTo.
 */
package com.dralenix.models.beon;

public class ReplayEvent implements Comparable<ReplayEvent> {
	public Boolean state;
	public Integer time;
	
	public ReplayEvent(Boolean state, Integer time) {
		this.state = state;
		this.time = time;
	}

	@Override
	public int compareTo(ReplayEvent another) {
		return this.time - another.time;
	}
}
