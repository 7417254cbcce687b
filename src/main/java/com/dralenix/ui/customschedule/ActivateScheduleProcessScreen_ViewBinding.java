/*
 * Binding for ActivateScheduleProcessScreen that assigns its three text views from the inflated
 * layout. Each lookup fails if the id is missing or the view is not a TextView. unbind nulls those
 * fields and the target, so a second call throws IllegalStateException.
 */
package com.dralenix.ui.customschedule;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralenix.R;

public class ActivateScheduleProcessScreen_ViewBinding<T extends ActivateScheduleProcessScreen>
        implements Unbinder {

    protected T target;

    public ActivateScheduleProcessScreen_ViewBinding(T target, View source) {
        this.target = target;

        target.explanationTextView = Utils.findRequiredViewAsType(source, R.id.explanationTextView, "field 'explanationTextView'",
                TextView.class);
        target.subExplanationTextView = Utils.findRequiredViewAsType(source, R.id.subExplanationTextView, "field 'subExplanationTextView'",
                TextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.explanationTextView = null;
        target.subExplanationTextView = null;
        target.subtitle = null;

        this.target = null;
    }
}
