/*
 * Binds the three choices of the device-type screen to their handlers and detaches them in unbind.
 * Add bulbs goes to showAddBulbsScreen, add keyfob to showAddKeyfobScreen, and the marketplace
 * text to openMarketplace. Each view must exist in the inflated layout or the constructor throws,
 * and the target is held until unbind clears it.
 */
package com.dralenix.ui.discovering;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class ChooseDeviceTypeScreen_ViewBinding<T extends ChooseDeviceTypeScreen> implements Unbinder {
  protected T target;

  private View addBulbsButton;

  private View addKeyfobButton;

  private View marketplaceTextView;

  public ChooseDeviceTypeScreen_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.add_bulbs, "method 'showAddBulbsScreen'");
    addBulbsButton = view;
    // Debounced so that a fast second tap does not push two screens one after another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showAddBulbsScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_keyfob, "method 'showAddKeyfobScreen'");
    addKeyfobButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.showAddKeyfobScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.beon_marketplace_textview, "method 'openMarketplace'");
    marketplaceTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openMarketplace();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind runs once; a repeated call throws instead of touching views that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    addBulbsButton.setOnClickListener(null);
    addBulbsButton = null;
    addKeyfobButton.setOnClickListener(null);
    addKeyfobButton = null;
    marketplaceTextView.setOnClickListener(null);
    marketplaceTextView = null;

    this.target = null;
  }
}
