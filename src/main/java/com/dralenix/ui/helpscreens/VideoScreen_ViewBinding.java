/*
 * Binds the required videoView of a VideoScreen. The binding can be unbound only once; a second
 * unbind throws IllegalStateException.
 */
package com.dralenix.ui.helpscreens;

import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralenix.R;

public class VideoScreen_ViewBinding<T extends VideoScreen> implements Unbinder {
    protected T target;

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.videoView = null;
        this.target = null;
    }

    public VideoScreen_ViewBinding(T target, View source) {
        this.target = target;
        // Throws if the view is missing or is not a VideoView.
        target.videoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'videoView'", VideoView.class);
    }
}
