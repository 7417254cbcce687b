/*
 * Base for a device state that records whether its value is known, starting as unknown; subclasses
 * report their StateType and supply their own deep copy.
 */
package com.dralenix.models.beonapi;

public abstract class DeviceState {
	public enum StateType {
		NONE,
		LIGHT,
		POWER,
		INTERNAL_TEMPERATURE,
	}
	
	private boolean mStateKnown = false;
	
	public DeviceState() {
		mStateKnown = false;
	}
	
	public DeviceState(DeviceState state) {
		mStateKnown = state.mStateKnown;
	}
	
	public boolean isStateKnown() {
		return mStateKnown;
	}
	
	public void setStateKnown(boolean aStateKnown) {
		mStateKnown = aStateKnown;
	}
	
	public abstract StateType getType();
	
	public abstract DeviceState deepCopy();
}
