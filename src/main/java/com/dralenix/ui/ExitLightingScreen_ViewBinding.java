/*
 * Butter Knife binding for ExitLightingScreen. The constructor looks up the required views in the
 * inflated source and stores three of them in the fragment's fields. It also wires debounced click
 * listeners, start_train_view to showTrainScreen and cancel_training_button to
 * showDeleteTrainingMessage. unbind undoes all of this, and a second call throws.
 */
package com.dralenix.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;
import com.dralenix.ui.views.HeaderView;

public class ExitLightingScreen_ViewBinding<T extends ExitLightingScreen> implements Unbinder {
    protected T target;
    /**
     * Own references to the clickable views, so unbind can detach their listeners after the
     * fragment's fields are cleared.
     */
    private View startTrainClickView;
    private View cancelTrainingClickView;

    public ExitLightingScreen_ViewBinding(final T target, View source) {
        this.target = target;

        View startTrainView;
        // Throws if the view is missing; the description string names the field and method in that
        // error.
        startTrainView = Utils.findRequiredView(source, R.id.start_train_view, "field 'startTrainView' and method 'showTrainScreen'");
        target.startTrainView = startTrainView;
        startTrainClickView = startTrainView;
        startTrainView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showTrainScreen();
            }
        });
        target.cancelDoorbellTrainingView = Utils.findRequiredView(source, R.id.cancel_train_view, "field 'cancelDoorbellTrainingView'");
        target.headerView = Utils.findRequiredViewAsType(source, R.id.headerView, "field 'headerView'", HeaderView.class);

        View cancelTrainingView;
        // This button is only given a listener and is not stored in any fragment field.
        cancelTrainingView = Utils.findRequiredView(source, R.id.cancel_training_button, "method 'showDeleteTrainingMessage'");
        cancelTrainingClickView = cancelTrainingView;
        cancelTrainingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showDeleteTrainingMessage();
            }
        });

    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        target.startTrainView = null;
        target.cancelDoorbellTrainingView = null;
        target.headerView = null;

        startTrainClickView.setOnClickListener(null);
        startTrainClickView = null;

        cancelTrainingClickView.setOnClickListener(null);
        cancelTrainingClickView = null;

        this.target = null;
    }
}
