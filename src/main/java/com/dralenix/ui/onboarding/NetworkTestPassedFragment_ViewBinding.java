/*
 * Wires the two buttons of the passed-test layout to NetworkTestPassedFragment's goNext and
 * testAgain for as long as the binding lives. The constructor looks up both views in the supplied
 * root and installs debouncing click listeners. unbind detaches those listeners and drops every
 * reference, so neither the fragment nor its views stay reachable through the binding.
 */
package com.dralenix.ui.onboarding;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class NetworkTestPassedFragment_ViewBinding<T extends NetworkTestPassedFragment> implements Unbinder {
  protected T target;

  private View nextButtonView;
  private View testAgainView;

  public NetworkTestPassedFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if nextButton is absent from the layout, and the quoted text names
    // the bound method in that error.
    view = Utils.findRequiredView(source, R.id.nextButton, "method 'goNext'");
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.testAgain, "method 'testAgain'");
    testAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.testAgain();
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    testAgainView.setOnClickListener(null);
    testAgainView = null;

    this.target = null;
  }
}
