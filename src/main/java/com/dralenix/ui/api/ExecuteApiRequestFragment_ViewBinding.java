/*
 * Connects ExecuteApiRequestFragment to its inflated layout. It assigns the log EditText field and
 * sends clicks on the execute button to execute() through a debouncing listener. unbind() clears
 * both so the fragment keeps no views after they are destroyed.
 */
package com.dralenix.ui.api;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class ExecuteApiRequestFragment_ViewBinding<T extends ExecuteApiRequestFragment> implements Unbinder {
    protected T target;

    private View executeApiRequestButton;

    /**
     * Both views are required; a layout missing either id fails here, naming the field or method
     * it was needed for.
     */
    public ExecuteApiRequestFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.logStreamView = Utils.findRequiredViewAsType(source, R.id.log_stream_EditText, "field 'logStreamView'", EditText.class);

        this.executeApiRequestButton = Utils.findRequiredView(source, R.id.execute_api_request_button, "method 'execute'");
        this.executeApiRequestButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.execute();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind is rejected, since target is set to null only at the end of the first
        // one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.logStreamView = null;

        this.executeApiRequestButton.setOnClickListener(null);
        this.executeApiRequestButton = null;

        this.target = null;
    }
}
