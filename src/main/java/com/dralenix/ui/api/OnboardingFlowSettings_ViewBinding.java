/*
 * Connects OnboardingFlowSettings to its layout. It assigns the network test result EditText and
 * wires the two buttons, through debouncing listeners, to setAllBulbsNotRenamed() and
 * removePurchaseInfo(). The button views are kept so unbind() can remove their listeners later.
 */
package com.dralenix.ui.api;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class OnboardingFlowSettings_ViewBinding<T extends OnboardingFlowSettings> implements Unbinder {
    protected T target;

    private View setAllBulbsNotRenamedButton;
    private View removePurchaseInfoButton;

    /**
     * Every view is required; a layout lacking any of the three ids fails here with a message
     * naming the field or method.
     */
    public OnboardingFlowSettings_ViewBinding(final T target, View source) {
        this.target = target;
        target.networkTestResultEditText = Utils.findRequiredViewAsType(source, R.id.networkTestResultEditText, "field 'networkTestResultEditText'", EditText.class);

        this.setAllBulbsNotRenamedButton = Utils.findRequiredView(source, R.id.setAllBulbsNotRenamed, "method 'setAllBulbsNotRenamed'");
        this.setAllBulbsNotRenamedButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setAllBulbsNotRenamed();
            }
        });

        this.removePurchaseInfoButton = Utils.findRequiredView(source, R.id.removePurchaseInfo, "method 'removePurchaseInfo'");
        this.removePurchaseInfoButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.removePurchaseInfo();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call throws, because the first one ends by setting target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.networkTestResultEditText = null;

        // The listeners are removed before the view references are dropped, so the buttons no
        // longer reach the fragment.
        this.setAllBulbsNotRenamedButton.setOnClickListener(null);
        this.setAllBulbsNotRenamedButton = null;

        this.removePurchaseInfoButton.setOnClickListener(null);
        this.removePurchaseInfoButton = null;

        this.target = null;
    }
}
