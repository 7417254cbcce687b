/*
 * Routes taps on the testAgain and skipTest views to the methods of the same names on
 * TestNetworkFailedFragment. The constructor throws if either id is absent from the inflated
 * layout. unbind detaches both debounced listeners, nulls the stored views and finally the target,
 * so a second unbind throws IllegalStateException.
 */
package com.dralenix.ui.onboarding;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class TestNetworkFailedFragment_ViewBinding<T extends TestNetworkFailedFragment> implements Unbinder {
  protected T target;

  private View testAgainView;
  private View skipTestView;

  public TestNetworkFailedFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.testAgain, "method 'testAgain'");
    testAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.testAgain();
      }
    });
    // The shared local is reassigned here, so skipTestView holds the binding's only reference to
    // the second button.
    view = Utils.findRequiredView(source, R.id.skipTest, "method 'skipTest'");
    skipTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipTest();
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    testAgainView.setOnClickListener(null);
    testAgainView = null;
    skipTestView.setOnClickListener(null);
    skipTestView = null;

    this.target = null;
  }
}
