/*
 * Wires the forceRemoveButton in a RemoveKeyFobScreen layout to the screen's forceRemoveKeyFob
 * method through a debouncing click listener. unbind detaches that listener and drops both
 * references. A binding can be unbound only once, because a second call finds target null and
 * throws IllegalStateException.
 */
package com.dralenix.ui.keyfob;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class RemoveKeyFobScreen_ViewBinding<T extends RemoveKeyFobScreen> implements Unbinder {
    protected T target;
    private View view2131624431;

    public RemoveKeyFobScreen_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.forceRemoveButton, "method 'forceRemoveKeyFob'");
        this.view2131624431 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.forceRemoveKeyFob();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        this.view2131624431.setOnClickListener(null);
        this.view2131624431 = null;

        this.target = null;
    }
}
