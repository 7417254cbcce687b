/*
 * Drives doorbell-sound training for a mesh network by filling in the doorbell-specific hooks of
 * TrainingManager. startTraining issues the start command and then listens for the coprocessor's
 * started and completion messages, parking both subscriptions in the inherited list. The
 * confidence from a completion message is saved on the bulb. Afterwards each bulb in
 * devicesWaitingForThreshold gets a set-doorbell-info request whose threshold depends on that
 * confidence, and setThresholdToDevice mirrors the chosen threshold on the local model. Success
 * and failure are forwarded to the constructor's listener.
 */
package com.dralenix.managers.training;

import com.dralenix.R;
import com.dralenix.api.messages.soundcoprocessor.ISetSoundInformationMessage;
import com.dralenix.api.messages.soundcoprocessor.ITrainingCompleteMessage;
import com.dralenix.api.messages.soundcoprocessor.ITrainingStartedMessage;
import com.dralenix.api.messages.soundcoprocessor.SetDoorbellInformationMessage;
import com.dralenix.api.rxutils.Transformers;
import com.dralenix.apicontrollers.RxBulbController;
import com.dralenix.apicontrollers.SoundCoprocessorCommunicationManager;
import com.dralenix.models.ObservableWithDevice;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.models.beon.MeshNetwork;
import com.dralenix.models.beon.units.SoundCoprocessorUnit;
import com.dralenix.ui.MainActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class DoorbellTrainingManager extends TrainingManager {

	/**
	 * Receives the outcome from showSuccessScreen and showFailureScreen; a null listener makes
	 * either of them throw a NullPointerException.
	 */
	private OnTrainingResultListener onTrainingResultListener;

	public DoorbellTrainingManager(MainActivity mainActivity, MeshNetwork meshNetwork, SoundCoprocessorCommunicationManager soundCoprocessor, OnTrainingResultListener listener) {
		super(soundCoprocessor, meshNetwork, mainActivity);
		onTrainingResultListener = listener;
	}

	@Override
	public SoundCoprocessorUnit.SOUND_TYPE getSoundType() {
		return SoundCoprocessorUnit.SOUND_TYPE.DOORBELL;
	}

	@Override
	public String getStopRingingString() {
		return mainActivity.getString(R.string.stop_ringing_doorbell);
	}

	@Override
	public String getScreenTitle() {
		return mainActivity.getString(R.string.doorbell_training);
	}

	@Override
	public String getScreenHint() {
		return mainActivity.getString(R.string.doorbell_hint);
	}

	@Override
	protected void startTraining() {
		soundCoprocessorCommunicationManager.getSoundCoprocessorApi().startDoorbellTraining(0);
		// Subscribing happens after the start command goes out. Any error on the started stream,
		// including one triggered by the timeout argument, is handled by onStartTrainingTimeOut.
		Subscription startedSubscription = soundCoprocessorCommunicationManager.observableForStartDoorbellTraining(0, RxBulbController.BLE_MESSAGE_TIMEOUT_SECONDS)
				.compose(Transformers.<ITrainingStartedMessage>io())
				.subscribe((m) -> onTrainStarted(m), (e) -> onStartTrainingTimeOut(e));
		subscriptions.add(startedSubscription);
		// Errors here are dropped by the empty handler, so only a delivered completion message
		// advances training through onTrainingComplete.
		Subscription finishedSubscription = soundCoprocessorCommunicationManager.observableForDoorbellTrainingComplete(0)
				.compose(Transformers.<ITrainingCompleteMessage>io())
				.subscribe((m) -> onTrainingComplete(m), (e) -> {});
		subscriptions.add(finishedSubscription);
	}

	@Override
	protected void cancelTraining() {
		soundCoprocessorCommunicationManager.getSoundCoprocessorApi().cancelDoorbellTraining(0);
	}

	@Override
	protected void setConfidenceToDevice(BeonBulb bulb, ITrainingCompleteMessage message) {
		bulb.getSoundCoprocessor().setDoorbellConfidence(message.getTrainingConfidence());
	}

	@Override
	protected List<ObservableWithDevice> getObservablesForExecute() {
		List<ObservableWithDevice> list = new ArrayList<>();
		// Builds one request per bulb awaiting a threshold; with no such bulbs the returned list
		// is empty.
		for (BeonBulb bulb : devicesWaitingForThreshold) {
			Integer doorbellConfidence = bulb.getSoundCoprocessor().getDoorbellConfidence();
			// Worked values: confidence 250 gives 200, exactly 200 gives 255 since the comparison
			// is strict, and a null confidence gives 255.
			int threshold = ((doorbellConfidence != null && doorbellConfidence > 200) ? 200 : 255);
			Observable<SetDoorbellInformationMessage> messageObservable = soundCoprocessorCommunicationManager.observableForSetDoorbellInfo(bulb.getDeviceId(), threshold);
			list.add(new ObservableWithDevice(messageObservable, bulb));
		}
		return list;
	}

	@Override
	protected boolean isSystemTrained() {
		return meshNetwork.isDoorbellTrained();
	}

	@Override
	public void showSuccessScreen() {
		onTrainingResultListener.onSuccess();
	}

	@Override
	public void showFailureScreen() {
		onTrainingResultListener.onError();
	}

	@Override
	protected void setThresholdToDevice(BeonBulb bulb, ISetSoundInformationMessage m) {
		Integer doorbellConfidence = bulb.getSoundCoprocessor().getDoorbellConfidence();
		// This repeats the threshold rule from getObservablesForExecute rather than taking it from
		// the message, so the two must be kept identical.
		bulb.getSoundCoprocessor().setDoorbellThreshold((doorbellConfidence != null && doorbellConfidence > 200) ? 200 : 255);
		bulb.getSoundCoprocessor().setAlarmInfoTimestamp(new Date());
	}
}
