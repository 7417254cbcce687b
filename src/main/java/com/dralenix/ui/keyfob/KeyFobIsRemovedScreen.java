/*
 * Confirmation screen shown after a key fob is removed. Both its button and the back key return to
 * the home screen.
 */
package com.dralenix.ui.keyfob;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.OnClick;

import com.dralenix.R;
import com.dralenix.ui.MainActivityFragment;

public class KeyFobIsRemovedScreen extends MainActivityFragment {
    public static final String TAG = "KeyFobIsRemovedScreen";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only delegates to the parent, which inflates the layout from getRootViewRecourse.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getRootViewRecourse() {
        return R.layout.keyfob_is_removed_screen;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick
    public void forceRemoveKeyFob() {
        goHome();
    }

    @Override
    public void onBackPressed() {
        goHome();
    }
}
