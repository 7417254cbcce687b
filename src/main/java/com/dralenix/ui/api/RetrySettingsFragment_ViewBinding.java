/*
 * Assigns the retry count and retry interval EditText fields of RetrySettingsFragment from its
 * layout, and unbind() sets them back to null.
 */
package com.dralenix.ui.api;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralenix.R;

public class RetrySettingsFragment_ViewBinding<T extends RetrySettingsFragment> implements Unbinder {
    protected T target;

    /**
     * Both fields are required views; a layout lacking either id fails here.
     */
    public RetrySettingsFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.retryCountEditText = Utils.findRequiredViewAsType(source, R.id.retryCountEditText, "field 'retryCountEditText'", EditText.class);
        target.retryIntervalEditText = Utils.findRequiredViewAsType(source, R.id.retryIntervalEditText, "field 'retryIntervalEditText'", EditText.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, because target is cleared at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.retryCountEditText = null;
        target.retryIntervalEditText = null;

        this.target = null;
    }
}
