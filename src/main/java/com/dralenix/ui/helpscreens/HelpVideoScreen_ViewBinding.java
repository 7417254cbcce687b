/*
 * Wires the shared help-video layout: taps on the fakeVideo view call openVideoScreen, and taps on
 * gotItButton call onGotItButtonClick. Both use debounced listeners. Subclass bindings extend this
 * class and read the protected target before calling unbind.
 */
package com.dralenix.ui.helpscreens;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class HelpVideoScreen_ViewBinding<T extends HelpVideoScreen> implements Unbinder {

    private View fakeVideoView;

    private View gotItButtonView;

    protected T target;

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is nulled only at the end of the first one.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.fakeVideo = null;
        // Listeners are cleared so the views no longer hold the anonymous listeners that reference
        // the fragment.
        this.fakeVideoView.setOnClickListener(null);
        this.fakeVideoView = null;
        this.gotItButtonView.setOnClickListener(null);
        this.gotItButtonView = null;
        this.target = null;
    }

    public HelpVideoScreen_ViewBinding(final T target, View source) {
        this.target = target;
        // findRequiredView throws if the layout lacks the ID, so every subclass layout must
        // contain fakeVideo and gotItButton.
        View view = Utils.findRequiredView(source, R.id.fakeVideo, "field 'fakeVideo' and method 'openVideoScreen'");
        target.fakeVideo = view;
        this.fakeVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.openVideoScreen();
            }
        });

        View gotItButton = Utils.findRequiredView(source, R.id.gotItButton, "method 'onGotItButtonClick'");
        this.gotItButtonView = gotItButton;
        gotItButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onGotItButtonClick();
            }
        });
    }
}
