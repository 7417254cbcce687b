/*
 * Attaches debounced click listeners for the key fob promotion screen's three buttons, each
 * calling one handler on the target: not now, add key fob, and open store. Each button view is
 * kept in a field so unbind can remove its listener; unbind also clears the target and throws if
 * run twice.
 */
package com.dralenix.ui.discovering;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class KeyfobPromotionScreen_ViewBinding<T extends KeyfobPromotionScreen> implements Unbinder {
  protected T target;

  /**
   * Button views are kept only so unbind can remove their listeners.
   */
  private View notNowButtonView;

  private View addNewKeyfobButtonView;

  private View beonMarketplaceTextviewView;

  public KeyfobPromotionScreen_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws at bind time if the layout has no view with this id, so every button the screen
    // relies on must exist.
    view = Utils.findRequiredView(source, R.id.notNowButton, "method 'onNotNowButtonClick'");
    notNowButtonView = view;
    // ButterKnife's debouncing listener ignores further debounced clicks until the current one has
    // been posted through, so a quick double tap does not navigate twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onNotNowButtonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.addNewKeyfobButton, "method 'showAddKeyfobScreen'");
    addNewKeyfobButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showAddKeyfobScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.beon_marketplace_textview, "method 'openMarketplace'");
    beonMarketplaceTextviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openMarketplace();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here before any listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing each listener stops taps after unbinding from calling into the cleared target.
    notNowButtonView.setOnClickListener(null);
    notNowButtonView = null;
    addNewKeyfobButtonView.setOnClickListener(null);
    addNewKeyfobButtonView = null;
    beonMarketplaceTextviewView.setOnClickListener(null);
    beonMarketplaceTextviewView = null;
  }
}
