/*
 * Wires ChangePasswordScreen's three EditText fields and its save button to views found in a given
 * root, and clears them again on unbind. The constructor requires each view by id and routes
 * clicks on the save button to saveChanges through a debouncing listener. unbind nulls the fields
 * and the listener and may run only once per binding.
 */
package com.dralenix.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class ChangePasswordScreen_ViewBinding<T extends ChangePasswordScreen> implements Unbinder {
    protected T target;

    private View saveChangesButton;

    public ChangePasswordScreen_ViewBinding(final T target, View source) {
        this.target = target;

        target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.password_edit_text, "field 'passwordEditText'", EditText.class);
        target.newPasswordEditText = Utils.findRequiredViewAsType(source, R.id.new_password_edit_text,
                "field 'newPasswordEditText'", EditText.class);
        target.reEnteredNewPasswordEditText = Utils.findRequiredViewAsType(source, R.id.re_entered_new_password_edit_text,
                "field 'reEnteredNewPasswordEditText'", EditText.class);

        saveChangesButton = Utils.findRequiredView(source, R.id.save_changes_button, "method 'saveChanges'");
        // The debouncing listener drops rapid repeat clicks, so a quick double tap does not start
        // saveChanges twice.
        saveChangesButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.saveChanges();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of the first unbind, so a second call throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.passwordEditText = null;
        target.newPasswordEditText = null;
        target.reEnteredNewPasswordEditText = null;
        // The anonymous listener captures target, so it is removed from the button before the
        // button reference is dropped.
        saveChangesButton.setOnClickListener(null);
        saveChangesButton = null;

        this.target = null;
    }
}
