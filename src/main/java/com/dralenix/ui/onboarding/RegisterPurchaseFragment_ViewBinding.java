/*
 * Connects the six purchase-place views of the layout to the matching click methods of
 * RegisterPurchaseFragment. Every view is required, so a layout lacking any of them throws in the
 * constructor, and views after the missing one get no listener. Each listener is debounced, which
 * discards a second tap arriving before the first has been handled. unbind reverses the work in
 * the same order and may be called only once.
 */
package com.dralenix.ui.onboarding;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class RegisterPurchaseFragment_ViewBinding<T extends RegisterPurchaseFragment> implements Unbinder {
  /**
   * Held so unbind can detect a second call; it is cleared last.
   */
  protected T target;

  private View draleNixView;
  private View amazonView;
  private View bestBuyView;
  private View homeDeptView;
  private View qvcView;
  private View otherView;

  public RegisterPurchaseFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The last argument only labels the error thrown when the id is not found in source.
    view = Utils.findRequiredView(source, R.id.draleNix, "method 'onDraleNixClick'");
    draleNixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDraleNixClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.amazon, "method 'onAmazonClick'");
    amazonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAmazonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestBuy, "method 'onBestBuyClick'");
    bestBuyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBestBuyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.homeDept, "method 'onHomeDeptClick'");
    homeDeptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHomeDeptClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.qvc, "method 'onQvcClick'");
    qvcView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onQvcClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.other, "method 'onOtherClick'");
    otherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOtherClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws because the first one set target to null.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    // Listeners are removed before the fields are cleared so the views stop holding the anonymous
    // listeners, each of which captures target.
    draleNixView.setOnClickListener(null);
    draleNixView = null;
    amazonView.setOnClickListener(null);
    amazonView = null;
    bestBuyView.setOnClickListener(null);
    bestBuyView = null;
    homeDeptView.setOnClickListener(null);
    homeDeptView = null;
    qvcView.setOnClickListener(null);
    qvcView = null;
    otherView.setOnClickListener(null);
    otherView = null;

    this.target = null;
  }
}
