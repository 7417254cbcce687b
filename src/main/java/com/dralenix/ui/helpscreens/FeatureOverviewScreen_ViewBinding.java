/*
 * Extends the parent binding. It also fills this subclass's title, fakeVideo and gotItButton
 * fields, and loads the button string from resources at bind time.
 */
package com.dralenix.ui.helpscreens;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class FeatureOverviewScreen_ViewBinding<T extends FeatureOverviewScreen> extends HelpVideoScreen_ViewBinding<T> {

    private View gotItButtonView;

    @Override
    public void unbind() {
        // The target is read before super.unbind because the parent sets this.target to null.
        FeatureOverviewScreen target = (FeatureOverviewScreen) this.target;
        super.unbind();
        target.title = null;
        target.fakeVideo = null;
        target.gotItButton = null;
        // The parent's unbind has already cleared this same view's listener; this clears the
        // reference this class holds.
        this.gotItButtonView.setOnClickListener(null);
        this.gotItButtonView = null;
    }

    public FeatureOverviewScreen_ViewBinding(final T target, View source) {
        // The parent runs first and wires both fakeVideo and gotItButton. The listener set below
        // then replaces the parent's listener on the same button view, because a view holds one
        // click listener.
        super(target, source);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.fakeVideo = Utils.findRequiredView(source, R.id.fakeVideo, "field 'fakeVideo'");
        View view = Utils.findRequiredView(source, R.id.gotItButton, "field 'gotItButton' and method 'onGotItButtonClick'");
        target.gotItButton = Utils.castView(view, R.id.gotItButton, "field 'gotItButton'", Button.class);
        this.gotItButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onGotItButtonClick();
            }
        });
        // Resolved once from the source view's resources, so the value is fixed for the binding's
        // life.
        target.goToTheAppText = source.getResources().getString(R.string.go_to_the_app);
    }
}
