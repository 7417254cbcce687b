/*
 * Base for the processes that put a custom schedule on a device: each subclass reports its TYPE
 * and explanation texts and returns from start() an Observable that carries out the process, using
 * the shared context and communication manager.
 */
package com.dralenix.managers.customschedule;

import android.content.Context;

import com.dralenix.api.messages.beon.BeonMeshMessage;
import com.dralenix.apicontrollers.BeonCommunicationManager;

import rx.Observable;

public abstract class ActivateScheduleProcessManager {

    public enum TYPE {
        LEARN_MY_SCHEDULE,
        BUILD_MY_SCHEDULE
    }

    protected Context context;
    protected BeonCommunicationManager beonCommunicationManager;

    public ActivateScheduleProcessManager(Context context, BeonCommunicationManager beonCommunicationManager) {
        this.context = context;
        this.beonCommunicationManager = beonCommunicationManager;
    }

    public abstract Observable<? extends BeonMeshMessage> start();

    public abstract TYPE getType();

    public abstract String getExplanation();

    public abstract String getSubExplanation();
}
