/*
 * Undoes sound training across the online bulbs of the stored network. removeTraining checks the
 * subclass's isTrained. If training is present, it gathers one observable per online bulb from
 * getDoorbellOffObservable and hands them to a SynchronousObservableExecutor. Per-message and
 * per-error callbacks update the bulb model and a shared failure flag, and the executor's
 * completion callback picks which stored action to run.
 */
package com.dralenix.managers.training;

import com.dralenix.api.messages.soundcoprocessor.SetDoorbellInformationMessage;
import com.dralenix.apicontrollers.SoundCoprocessorCommunicationManager;
import com.dralenix.helpers.SynchronousObservableExecutor;
import com.dralenix.managers.DatabaseManager;
import com.dralenix.models.beon.BeonBulb;
import com.dralenix.utils.Logg;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;

public abstract class RemoveTrainingManager {

	private static final String TAG = "RemoveTrainingManager";
	/**
	 * Both flags are reset for each run. isFailed records any error in the run, and isInProgress
	 * blocks overlapping runs.
	 */
	private boolean isFailed = false;
	private boolean isInProgress = false;
	private Action0 onFailed;
	private Action0 onComplete;
	private SynchronousObservableExecutor<SetDoorbellInformationMessage> setDoorbellInfoExecutor;
	protected SoundCoprocessorCommunicationManager beonCommunicationManager;

	public RemoveTrainingManager(SoundCoprocessorCommunicationManager beonCommunicationManager) {
		this.beonCommunicationManager = beonCommunicationManager;
	}

	public void removeTraining(Action0 onComplete, Action0 onFailed) {
		Logg.v("");
		// A call made while a run is in progress is ignored outright, so its callbacks are never
		// invoked.
		if (!isInProgress) {
			// Returning here leaves the stored callbacks and flags untouched, so onComplete runs
			// directly on the caller's thread.
			if (!isTrained()) {
				Logg.d("Doorbell Training is already removed");
				onComplete.call();
				return;
			}
			this.onComplete = onComplete;
			this.onFailed = onFailed;
			isInProgress = true;
			isFailed = false;
			List<BeonBulb> bulbs = DatabaseManager.getInstance().getNetwork().getBulbs();
			List<Observable> list = new ArrayList<Observable>();
			for (BeonBulb bulb : bulbs) {
				// Offline bulbs get no request, so their stored confidence is left unchanged.
				if (!bulb.isOffline()) {
					Logg.d(TAG, "iteration: " + bulb.getDeviceId());
					list.add(getDoorbellOffObservable(bulb));
				}
			}
			setDoorbellInfoExecutor = new SynchronousObservableExecutor<>();
			setDoorbellInfoExecutor.execute(list, (m) -> onInfoReceived((SetDoorbellInformationMessage) m),
					(e) -> onInfoNotReceived(e),
					() -> onComplete());
		}
	}

	/**
	 * A single failed bulb turns the whole run into a failure, even if every other bulb answered.
	 */
	final void onComplete() {
		Logg.d("");
		isInProgress = false;
		if (isFailed)
			onFailed.call();
		else
			onComplete.call();
	}

	final void onInfoNotReceived(Throwable e) {
		Logg.d("");
		isFailed = true;
	}

	final void onInfoReceived(SetDoorbellInformationMessage m) {
		Logg.d("");
		BeonBulb bulb = DatabaseManager.getInstance().getNetwork().getBulb(m.getDeviceId());
		// Only status 0x00 clears the stored confidence; any other status leaves the bulb as it
		// was without marking the run failed.
		if (m.getStatus() == 0x00)
			bulb.getSoundCoprocessor().setDoorbellConfidence(0);
	}

	public void stop() {
		Logg.v("");
		if (setDoorbellInfoExecutor != null)
			setDoorbellInfoExecutor.stop();
	}

	protected abstract Observable getDoorbellOffObservable(BeonBulb bulb);

	protected abstract boolean isTrained();
}
