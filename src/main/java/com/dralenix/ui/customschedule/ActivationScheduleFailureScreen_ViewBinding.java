/*
 * Connects an ActivationScheduleFailureScreen to its layout with ButterKnife. The constructor
 * looks up the subtitle text view and attaches debounced click listeners that forward the
 * try-again, cancel and info buttons to the target's handlers. unbind detaches those listeners and
 * clears every reference, so the screen and its views can be released.
 */
package com.dralenix.ui.customschedule;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class ActivationScheduleFailureScreen_ViewBinding<T extends ActivationScheduleFailureScreen> implements Unbinder {
    protected T target;
    /**
     * The three clicked views are held only so that unbind can remove their listeners. The
     * subtitle needs no such field because it has no listener.
     */
    private View view2131624060;
    private View view2131624061;
    private View view2131624058;

    public ActivationScheduleFailureScreen_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tryAgainButton, "method 'onTryAgainButtonClick'");
        view2131624060 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTryAgainButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancelButton, "method 'onCancelButtonClick'");
        view2131624061 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.i_button, "method 'showHelpInfo'");
        view2131624058 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showHelpInfo();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run, so a second call throws here instead of
        // failing later on the nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.subtitle = null;


        view2131624060.setOnClickListener(null);
        view2131624060 = null;
        view2131624061.setOnClickListener(null);
        view2131624061 = null;
        view2131624058.setOnClickListener(null);
        view2131624058 = null;

        this.target = null;
    }
}
