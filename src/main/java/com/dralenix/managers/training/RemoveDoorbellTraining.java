/*
 * Doorbell variant of RemoveTrainingManager. It reads the trained flag from the network held by
 * DatabaseManager, and for each online bulb it builds a request that sets the doorbell threshold
 * to 255.
 */
package com.dralenix.managers.training;

import com.dralenix.apicontrollers.SoundCoprocessorCommunicationManager;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.models.beon.BeonBulb;

import rx.Observable;

public class RemoveDoorbellTraining extends RemoveTrainingManager {
	public RemoveDoorbellTraining(SoundCoprocessorCommunicationManager beonCommunicationManager) {
		super(beonCommunicationManager);
	}

	@Override
	protected Observable getDoorbellOffObservable(BeonBulb bulb) {
		// 255 is the same value DoorbellTrainingManager uses as its threshold for untrained bulbs.
		return beonCommunicationManager.observableForSetDoorbellInfo(bulb.getDeviceId(), 255);
	}

	@Override
	protected boolean isTrained() {
		return DatabaseManager.getInstance().getNetwork().isDoorbellTrained();
	}
}
