/*
 * Connects ForgotPasswordFragment's view fields and click handlers to an inflated view, and undoes
 * both in unbind. The constructor looks up each view by id and fails with the quoted field or
 * method description if the view is missing or has the wrong type. It then attaches listeners that
 * forward clicks to emailInstructions and onGotItButtonClick. The two button views are kept so
 * unbind can detach their listeners.
 */
package com.dralenix.ui.activation;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class ForgotPasswordFragment_ViewBinding<T extends ForgotPasswordFragment> implements Unbinder {
    protected T target;

    private View emailMeInstructionsButton;
    private View gotItButton;

    public ForgotPasswordFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
        target.emailTitle = Utils.findRequiredViewAsType(source, R.id.emailTitle, "field 'emailTitle'", TextView.class);
        target.wrongEmailMessageTextView = Utils.findRequiredViewAsType(source, R.id.wrongEmailMessageTextView, "field 'wrongEmailMessageTextView'", TextView.class);
        target.successMessageTextView = Utils.findRequiredViewAsType(source, R.id.instructionsSentMessage, "field 'successMessageTextView'", TextView.class);
        target.mainLayout = Utils.findRequiredView(source, R.id.main_layout, "field 'mainLayout'");
        target.instructionsSentMessageLayout = Utils.findRequiredView(source, R.id.instructionsSentMessageLayout, "field 'instructionsSentMessageLayout'");

        View view;
        view = Utils.findRequiredView(source, R.id.emailMeInstructionsButton, "method 'emailInstructions'");
        emailMeInstructionsButton = view;
        // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a
        // double tap does not start two reset requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.emailInstructions();
            }
        });

        view = Utils.findRequiredView(source, R.id.gotItButton, "method 'onGotItButtonClick'");
        gotItButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onGotItButtonClick();
            }
        });
    }


    @Override
    public void unbind() {
        T target = this.target;
        // target is cleared at the end of unbind, so a second call fails here instead of clearing
        // the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.emailEditText = null;
        target.emailTitle = null;
        target.wrongEmailMessageTextView = null;
        target.successMessageTextView = null;
        target.mainLayout = null;
        target.instructionsSentMessageLayout = null;

        // Removing the listeners drops the views' references to the anonymous listeners, which
        // hold the fragment.
        this.emailMeInstructionsButton.setOnClickListener(null);
        this.emailMeInstructionsButton = null;
        this.gotItButton.setOnClickListener(null);
        this.gotItButton = null;

        this.target = null;
    }
}
