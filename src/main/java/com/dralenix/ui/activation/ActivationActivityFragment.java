/*
 * Base for activation screens, giving each one typed access to its hosting ActivationActivity.
 */
package com.dralenix.ui.activation;

import com.dralenix.ui.BaseFragment;

public abstract class ActivationActivityFragment extends BaseFragment {

    public ActivationActivityFragment() {
    }

    public ActivationActivity getActivationActivity() {
        return (ActivationActivity) getActivity();
    }
}
