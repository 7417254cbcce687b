/*
 * Extends the parent binding only to fill this subclass's own fakeVideo field with the same view
 * the parent binds.
 */
package com.dralenix.ui.helpscreens;

import android.view.View;

import butterknife.internal.Utils;

import com.dralenix.R;

public class HowToInstallSystemScreen_ViewBinding<T extends HowToInstallSystemScreen> extends HelpVideoScreen_ViewBinding<T> {
    public HowToInstallSystemScreen_ViewBinding(T target, View source) {
        super(target, source);
        target.fakeVideo = Utils.findRequiredView(source, R.id.fakeVideo, "field 'fakeVideo'");
    }

    @Override
    public void unbind() {
        // The target is captured before super.unbind, which nulls this.target.
        HowToInstallSystemScreen target = (HowToInstallSystemScreen) this.target;
        super.unbind();
        target.fakeVideo = null;
    }
}
