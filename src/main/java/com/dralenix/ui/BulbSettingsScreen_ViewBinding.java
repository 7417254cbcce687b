/*
 * Connects BulbSettingsScreen to its inflated layout. The constructor looks up each view by id,
 * assigns the screen's view fields, routes clicks on four views to screen methods through
 * debouncing listeners, and loads two strings from resources. unbind reverses the field and
 * listener assignments. The constructor must come first and unbind may run only once: a second
 * unbind throws IllegalStateException.
 */
package com.dralenix.ui;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;
import com.dralenix.ui.views.BatteryRowView;
import com.dralenix.ui.views.LightControllerView;
import com.dralenix.ui.views.TechnicalInfoTable;

public class BulbSettingsScreen_ViewBinding<T extends BulbSettingsScreen> implements Unbinder {
  protected T target;

  /**
   * The views holding click listeners are kept in their own fields so unbind can detach the
   * listeners even after the screen's fields are nulled.
   */
  private View apiButtonClickView;

  private View showTechnicalInfoButtonClickView;

  private View offlineInfoClickView;

  private View removeBulbButtonClickView;

  public BulbSettingsScreen_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each findRequired lookup throws if the layout lacks the id or the view has the wrong type,
    // naming the field or method from its description string in the message.
    target.lightControllerView = Utils.findRequiredViewAsType(source, R.id.light_controller, "field 'lightControllerView'", LightControllerView.class);
    target.bulbNameEditText = Utils.findRequiredViewAsType(source, R.id.bulbName, "field 'bulbNameEditText'", EditText.class);
    target.batteryRowView = Utils.findRequiredViewAsType(source, R.id.battery_row_view, "field 'batteryRowView'", BatteryRowView.class);
    target.technicalInfoTable = Utils.findRequiredViewAsType(source, R.id.technicalInfoTable, "field 'technicalInfoTable'", TechnicalInfoTable.class);
    // This view is both the apiButton field and a click target, so it is looked up once and then
    // cast to Button.
    view = Utils.findRequiredView(source, R.id.api_button, "field 'apiButton' and method 'showApiScreen'");
    target.apiButton = Utils.castView(view, R.id.api_button, "field 'apiButton'", Button.class);
    apiButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showApiScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.showTechnicalInfoButton, "field 'showTechnicalInfoButton' and method 'showInfoTable'");
    target.showTechnicalInfoButton = Utils.castView(view, R.id.showTechnicalInfoButton, "field 'showTechnicalInfoButton'", Button.class);
    showTechnicalInfoButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showInfoTable();
      }
    });
    view = Utils.findRequiredView(source, R.id.offlineInfoView, "field 'offlineInfoView' and method 'showOfflineHelshift'");
    // offlineInfoView is stored as a plain View, so no cast is needed.
    target.offlineInfoView = view;
    offlineInfoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showOfflineHelshift();
      }
    });
    // The remove button gets only a click listener; the screen has no field for it.
    view = Utils.findRequiredView(source, R.id.remove_bulb_button, "method 'removeBulb'");
    removeBulbButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.removeBulb();
      }
    });
    // These strings are read once at bind time and unbind does not clear them, so they stay on the
    // screen object afterwards.
    Resources res = source.getResources();
    target.removeOfflineDeviceQuestion = res.getString(R.string.remove_offline_device_question);
    target.removeButtonText = res.getString(R.string.remove);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lightControllerView = null;
    target.bulbNameEditText = null;
    target.batteryRowView = null;
    target.technicalInfoTable = null;
    target.apiButton = null;
    target.showTechnicalInfoButton = null;
    target.offlineInfoView = null;

    apiButtonClickView.setOnClickListener(null);
    apiButtonClickView = null;
    showTechnicalInfoButtonClickView.setOnClickListener(null);
    showTechnicalInfoButtonClickView = null;
    offlineInfoClickView.setOnClickListener(null);
    offlineInfoClickView = null;
    removeBulbButtonClickView.setOnClickListener(null);
    removeBulbButtonClickView = null;

    this.target = null;
  }
}
