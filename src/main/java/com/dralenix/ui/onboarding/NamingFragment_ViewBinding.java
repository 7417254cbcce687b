/*
 * Fills NamingFragment's nameEditText, progressIndexLabel and nextButton fields from the layout.
 * It hooks nextButton to goNext and helpButton to onHelpButtonClick with debouncing click
 * listeners. unbind reverses this: it nulls the three fields, removes both listeners and finally
 * nulls target, so a second unbind throws IllegalStateException.
 */
package com.dralenix.ui.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class NamingFragment_ViewBinding<T extends NamingFragment> implements Unbinder {
    protected T target;
    private View view2131624166;
    private View view2131624072;

    public NamingFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.nameEditText = Utils.findRequiredViewAsType(source, R.id.nameEditText, "field 'nameEditText'", EditText.class);
        target.progressIndexLabel = Utils.findRequiredViewAsType(source, R.id.progressIndexLabel, "field 'progressIndexLabel'", TextView.class);
        // nextButton is looked up once and used twice. castView stores it in the field as a
        // Button, and the same view receives the goNext listener. The description names both uses,
        // so the error message covers each one if the ID is missing.
        view = Utils.findRequiredView(source, R.id.nextButton, "field 'nextButton' and method 'goNext'");
        target.nextButton = Utils.castView(view, R.id.nextButton, "field 'nextButton'", Button.class);
        this.view2131624166 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.goNext();
            }
        });
        view = Utils.findRequiredView(source, R.id.helpButton, "method 'onHelpButtonClick'");
        this.view2131624072 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHelpButtonClick();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.nameEditText = null;
        target.progressIndexLabel = null;
        target.nextButton = null;

        this.view2131624166.setOnClickListener(null);
        this.view2131624166 = null;
        this.view2131624072.setOnClickListener(null);
        this.view2131624072 = null;

        this.target = null;
    }
}
