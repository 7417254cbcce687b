/*
 * Alarm variant of RemoveTrainingManager. Its isTrained always returns false, so removeTraining
 * calls onComplete straight away and never asks this class for a per-bulb observable.
 */
package com.dralenix.managers.training;

import com.dralenix.apicontrollers.SoundCoprocessorCommunicationManager;
import com.dralenix.models.beon.BeonBulb;

import rx.Observable;

public class RemoveAlarmTraining extends RemoveTrainingManager {
	public RemoveAlarmTraining(SoundCoprocessorCommunicationManager beonCommunicationManager) {
		super(beonCommunicationManager);
	}

	@Override
	protected Observable getDoorbellOffObservable(BeonBulb bulb) {
		return null;
	}

	@Override
	protected boolean isTrained() {
		return false;
	}
}
