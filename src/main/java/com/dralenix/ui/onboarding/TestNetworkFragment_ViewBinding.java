/*
 * Fills TestNetworkFragment's progressView field with the CircleProgressView from the layout and
 * wires the skip button to skipTest. The field is assigned directly on the target, so it cannot be
 * private. unbind nulls it together with the button's listener so the fragment drops its view
 * references.
 */
package com.dralenix.ui.onboarding;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;
import com.dralenix.ui.views.progressview.CircleProgressView;

public class TestNetworkFragment_ViewBinding<T extends TestNetworkFragment> implements Unbinder {
  protected T target;

  private View skipButtonView;

  public TestNetworkFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the view is absent or is not a CircleProgressView.
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progressView, "field 'progressView'", CircleProgressView.class);
    view = Utils.findRequiredView(source, R.id.skipButton, "method 'skipTest'");
    skipButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipTest();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.progressView = null;

    skipButtonView.setOnClickListener(null);
    skipButtonView = null;

    this.target = null;
  }
}
