/*
 * Binds LocateBulbsScreen's devicesList ListView field and wires nextButton to onNextButtonClick
 * through a debouncing click listener. unbind clears the field and the listener and then nulls
 * target, so a second unbind throws IllegalStateException.
 */
package com.dralenix.ui.onboarding;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class LocateBulbsScreen_ViewBinding<T extends LocateBulbsScreen> implements Unbinder {
    protected T target;
    private View view2131624166;

    public LocateBulbsScreen_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The lookup throws if the layout has no devicesList view or if that view is not a
        // ListView.
        target.deviceListView = Utils.findRequiredViewAsType(source, R.id.devicesList, "field 'deviceListView'", ListView.class);
        view = Utils.findRequiredView(source, R.id.nextButton, "method 'onNextButtonClick'");
        this.view2131624166 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNextButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.deviceListView = null;

        this.view2131624166.setOnClickListener(null);
        this.view2131624166 = null;

        this.target = null;
    }
}
