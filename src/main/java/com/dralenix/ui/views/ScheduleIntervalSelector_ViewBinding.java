/*
 * ButterKnife binding for ScheduleIntervalSelector, created when the selector calls
 * ButterKnife.bind on its inflated layout. The constructor looks up the four text views and fails
 * if any is missing or of the wrong type. It then attaches debouncing click listeners that call
 * openClockDialog and openChooseWindowDialog. unbind reverses all of this and may be called only
 * once.
 */
package com.dralenix.ui.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class ScheduleIntervalSelector_ViewBinding<T extends ScheduleIntervalSelector> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can detach the click listeners after the target's fields have been
     * cleared.
     */
    private View firstBoxView;
    private View secondBoxView;

    public ScheduleIntervalSelector_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string goes into the exception message if the view is missing.
        view = Utils.findRequiredView(source, R.id.firstBox, "field 'firstBox' and method 'openClockDialog'");
        target.firstBox = Utils.castView(view, R.id.firstBox, "field 'firstBox'", TextView.class);
        firstBoxView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // opens only one dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openClockDialog();
            }
        });
        target.firstBoxTitleTextView = Utils.findRequiredViewAsType(source, R.id.firstBoxTitle, "field 'firstBoxTitleTextView'", TextView.class);
        target.secondBoxTitleTextView = Utils.findRequiredViewAsType(source, R.id.secondBoxTitle, "field 'secondBoxTitleTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.secondBox, "field 'secondBox' and method 'openChooseWindowDialog'");
        target.secondBox = Utils.castView(view, R.id.secondBox, "field 'secondBox'", TextView.class);
        secondBoxView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openChooseWindowDialog();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws, because target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.firstBox = null;
        target.firstBoxTitleTextView = null;
        target.secondBoxTitleTextView = null;
        target.secondBox = null;

        firstBoxView.setOnClickListener(null);
        firstBoxView = null;
        secondBoxView.setOnClickListener(null);
        secondBoxView = null;

        this.target = null;
    }
}
