/*
 * Connects a BuildScheduleScreen to its layout with ButterKnife. The constructor fills the
 * subtitle, slow-fade switch and both interval selector fields, each of which must exist with the
 * expected type. It also routes the build and info buttons through debounced click listeners to
 * the screen's handlers. unbind reverses all of this and may run only once per binding.
 */
package com.dralenix.ui.customschedule;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;
import com.dralenix.ui.views.ScheduleIntervalSelector;

public class BuildScheduleScreen_ViewBinding<T extends BuildScheduleScreen> implements Unbinder {
    protected T target;
    /**
     * Kept only so unbind can detach the click listeners of the build and info buttons.
     */
    private View view2131624109;
    private View view2131624058;

    public BuildScheduleScreen_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
        target.addActivitySwitcher = Utils.findRequiredViewAsType(source, R.id.slow_fade_switch, "field 'addActivitySwitcher'", SwitchCompat.class);
        target.startScheduleIntervalSelector = Utils.findRequiredViewAsType(source, R.id.startTimeSelector, "field 'startScheduleIntervalSelector'", ScheduleIntervalSelector.class);
        target.endScheduleIntervalSelector = Utils.findRequiredViewAsType(source, R.id.endTimeSelector, "field 'endScheduleIntervalSelector'", ScheduleIntervalSelector.class);
        view = Utils.findRequiredView(source, R.id.buildScheduleButton, "method 'onBuildScheduleButtonClick'");
        view2131624109 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBuildScheduleButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.i_button, "method 'showHelpInfo'");
        view2131624058 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showHelpInfo();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // After a first unbind the target is null, so a repeat call throws here rather than on a
        // nulled view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.subtitle = null;
        target.addActivitySwitcher = null;
        target.startScheduleIntervalSelector = null;
        target.endScheduleIntervalSelector = null;


        // Listeners are removed before the references are dropped, so the views no longer hold
        // callbacks into the screen.
        view2131624109.setOnClickListener(null);
        view2131624109 = null;
        view2131624058.setOnClickListener(null);
        view2131624058 = null;

        this.target = null;
    }
}
