/*
 * Binds the not-passed screen: testAgain and skipTest are required views wired to the fragment
 * methods of the same names. The two other views are looked up with plain findViewById and wired
 * only when present, matching the @Optional mark on onHelpButtonClick. unbind mirrors this by
 * clearing the optional fields only when they were set.
 */
package com.dralenix.ui.onboarding;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class TestNetworkNotPassedFragment_ViewBinding<T extends TestNetworkNotPassedFragment> implements Unbinder {
  protected T target;

  private View testAgainView;
  private View skipTestView;
  private View helpLabelView;
  private View progressViewWidget;

  public TestNetworkNotPassedFragment_ViewBinding(final T target, View source) {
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
    view = Utils.findRequiredView(source, R.id.skipTest, "method 'skipTest'");
    skipTestView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skipTest();
      }
    });
    // A null result is allowed here, so layouts without the help label still bind; the field then
    // stays null.
    view = source.findViewById(R.id.helpLabel);
    if (view != null) {
      helpLabelView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onHelpButtonClick();
        }
      });
    }
    view = source.findViewById(R.id.progressView);
    if (view != null) {
      progressViewWidget = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onHelpButtonClick();
        }
      });
    }
  }

  @Override
  public void unbind() {
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    testAgainView.setOnClickListener(null);
    testAgainView = null;
    skipTestView.setOnClickListener(null);
    skipTestView = null;
    // These checks are needed because the optional fields stay null when their views were absent,
    // and calling setOnClickListener on null would throw.
    if (helpLabelView != null) {
      helpLabelView.setOnClickListener(null);
      helpLabelView = null;
    }
    if (progressViewWidget != null) {
      progressViewWidget.setOnClickListener(null);
      progressViewWidget = null;
    }

    this.target = null;
  }
}
