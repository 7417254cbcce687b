/*
 * Wires the preparation screen's views to its handlers and removes all three in unbind. The
 * add-bulb button goes to openDiscoverScreen, the marketplace text to goDraleNix, and the module
 * icon's touches to checkDeveloperMode. Every view is looked up as required, so a layout lacking
 * one of the ids throws in the constructor.
 */
package com.dralenix.ui.discovering;

import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class BulbsPreparingScreen_ViewBinding<T extends BulbsPreparingScreen> implements Unbinder {
  protected T target;

  private View addNewBulbButton;

  private View marketplaceTextView;

  private View insertSmartModuleIcon;

  public BulbsPreparingScreen_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.add_new_bulb_button, "method 'openDiscoverScreen'");
    addNewBulbButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openDiscoverScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.beon_marketplace_textview, "method 'goDraleNix'");
    marketplaceTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goDraleNix();
      }
    });
    view = Utils.findRequiredView(source, R.id.insertSmartModuleIcon, "method 'checkDeveloperMode'");
    insertSmartModuleIcon = view;
    // The touch listener is plain, not debounced, so each motion event reaches the counter. Its
    // false return is passed through, leaving the event unconsumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.checkDeveloperMode(v, event);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    addNewBulbButton.setOnClickListener(null);
    addNewBulbButton = null;
    marketplaceTextView.setOnClickListener(null);
    marketplaceTextView = null;
    insertSmartModuleIcon.setOnTouchListener(null);
    insertSmartModuleIcon = null;

    this.target = null;
  }
}
