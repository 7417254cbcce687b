/*
 * Binds the removed-screen layout. Its gotItButton calls forceRemoveKeyFob through a debounced
 * listener, and no fields of the screen are set.
 */
package com.dralenix.ui.keyfob;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class KeyFobIsRemovedScreen_ViewBinding<T extends KeyFobIsRemovedScreen> implements Unbinder {

    private View gotItButtonView;

    protected T target;

    @Override
    public void unbind() {
        // The first unbind clears the listener and nulls target. Any later call falls through to
        // the exception.
        if (this.target != null) {
            this.gotItButtonView.setOnClickListener(null);
            this.gotItButtonView = null;
            this.target = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }

    public KeyFobIsRemovedScreen_ViewBinding(final T target, View source) {
        this.target = target;
        // The view ID is gotItButton but the handler is forceRemoveKeyFob, so a layout change must
        // keep this ID.
        View view = Utils.findRequiredView(source, R.id.gotItButton, "method 'forceRemoveKeyFob'");
        this.gotItButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.forceRemoveKeyFob();
            }
        });
    }
}
