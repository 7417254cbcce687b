/*
 * Binds the screen's three view fields. The constructor looks each one up by id in the source view
 * and fails if a required view is missing. unbind sets those fields to null and drops the target,
 * so any further unbind call throws.
 */
package com.dralenix.ui.discovering;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralenix.R;

public class SettingSystemScreen_ViewBinding<T extends SettingSystemScreen> implements Unbinder {
    protected T target;

    public SettingSystemScreen_ViewBinding(T target, View source) {
        this.target = target;

        target.devicesList = Utils.findRequiredViewAsType(source, R.id.devices_list, "field 'devicesList'", ListView.class);
        target.processLabel = Utils.findRequiredViewAsType(source, R.id.process_label, "field 'processLabel'", TextView.class);
        target.progressView = Utils.findRequiredView(source, R.id.progressView, "field 'progressView'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already null and throws instead of clearing the fields
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.devicesList = null;
        target.processLabel = null;
        target.progressView = null;

        this.target = null;
    }
}
