package com.dralenix.ui;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;

/**
 * Base of the screens that change the user's account. Results that come back from Parse are
 * handled through doEventually, so they reach the screen only while it is active.
 */
public abstract class ModifyUserMainActivityFragment extends MainActivityFragment {

    private final List<Action0> pendingActions = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        List<Action0> actions = new ArrayList<>(pendingActions);
        pendingActions.clear();
        for (Action0 action : actions) {
            action.call();
        }
    }

    /**
     * Runs the action now while the screen is active, otherwise when it resumes.
     */
    protected void doEventually(Action0 action) {
        if (isActive) {
            action.call();
        } else {
            pendingActions.add(action);
        }
    }
}
