/*
 * Connects HomeScreenFragment to its inflated layout. The constructor finds each required view by
 * id, stores seven of them in the fragment's fields, and attaches listeners that forward row taps
 * and button clicks to the matching fragment methods. Every view that gets a listener is also kept
 * in a private field so that unbind can detach it later. unbind reverses all of this and nulls
 * target, so a second call throws IllegalStateException. Binding has to happen once the layout
 * exists and before the fragment reads any bound field.
 */
package com.dralenix.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;
import com.dralenix.ui.views.HomeScreenButton;

public class HomeScreenFragment_ViewBinding<T extends HomeScreenFragment> implements Unbinder {
  /**
   * Non-null exactly while the bindings are live; unbind relies on this to detect a repeated call.
   */
  protected T target;

  /**
   * This and the following private fields keep each listener-bearing view so that unbind can
   * detach its listener without looking it up again.
   */
  private View associatedDevicesClick;

  private View safetyLightingButtonClick;

  private View apiButtonClick;

  private View scrollButtonClick;

  private View securityLightingButtonClick;

  private View welcomeHomeButtonClick;

  private View editAccountButtonClick;

  private View supportButtonClick;

  private View addNewDeviceButtonClick;

  private View closeSafetyLightingButtonClick;

  private View lightingButtonClick;

  private View slowFadeButtonClick;

  private View exitLightingButtonClick;

  private View headerImageClick;

  public HomeScreenFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredView fails with the given description when the id is missing from
    // the layout, so a renamed id fails fast at bind time.
    view = Utils.findRequiredView(source, R.id.associated_devices, "field 'associatedDevices' and method 'openBulbSettings'");
    // castView checks that the found view really is a ListView before assigning it to the fragment
    // field.
    target.associatedDevices = Utils.castView(view, R.id.associated_devices, "field 'associatedDevices'", ListView.class);
    associatedDevicesClick = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.openBulbSettings(position);
      }
    });
    // Views that need no listener are found and type-checked in one call and are not tracked for
    // unbind.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.home_screen_scroll_view, "field 'scrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.safety_lighting_button, "field 'safetyLightingButton' and method 'openSafetyLightingView'");
    target.safetyLightingButton = Utils.castView(view, R.id.safety_lighting_button, "field 'safetyLightingButton'", HomeScreenButton.class);
    safetyLightingButtonClick = view;
    // ButterKnife's DebouncingOnClickListener drops any click that arrives before the main thread
    // has handled the previous one, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openSafetyLightingView();
      }
    });
    target.safetyLightingView = Utils.findRequiredViewAsType(source, R.id.safety_lighting_view, "field 'safetyLightingView'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.api_button, "field 'apiButton' and method 'openApiScreen'");
    target.apiButton = Utils.castView(view, R.id.api_button, "field 'apiButton'", Button.class);
    apiButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openApiScreen();
      }
    });
    target.notificationsCountTextView = Utils.findRequiredViewAsType(source, R.id.notifications_count_badge, "field 'notificationsCountTextView'", TextView.class);
    // exclamationPoint is a plain View, so it needs no cast.
    target.exclamationPoint = Utils.findRequiredView(source, R.id.exclamationPoint, "field 'exclamationPoint'");
    // The scroll button has no fragment field; only its listener is wired and tracked.
    view = Utils.findRequiredView(source, R.id.scroll_button, "method 'scroll'");
    scrollButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.scroll();
      }
    });
    view = Utils.findRequiredView(source, R.id.security_lighting_button, "method 'goToSecurityLightingScreen'");
    securityLightingButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToSecurityLightingScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.welcome_home_button, "method 'goToWelcomeHomeScreen'");
    welcomeHomeButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToWelcomeHomeScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_account_button, "method 'goToEditAccountScreen'");
    editAccountButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToEditAccountScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.support_button, "method 'goToSupport'");
    supportButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.goToSupport();
      }
    });
    view = Utils.findRequiredView(source, R.id.add_new_device_button, "method 'showAssociationFragment'");
    addNewDeviceButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showAssociationFragment();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_safety_lighting_view_button, "method 'closeSafetyLightingView'");
    closeSafetyLightingButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.closeSafetyLightingView();
      }
    });
    view = Utils.findRequiredView(source, R.id.lighting_button, "method 'showPowerOutage'");
    lightingButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showPowerOutage();
      }
    });
    view = Utils.findRequiredView(source, R.id.slow_fade_button, "method 'showSlowFade'");
    slowFadeButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showSlowFade();
      }
    });
    view = Utils.findRequiredView(source, R.id.exit_lighting_button, "method 'showExitLighting'");
    exitLightingButtonClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showExitLighting();
      }
    });
    view = Utils.findRequiredView(source, R.id.header_image_view, "method 'onHeaderLogoClick'");
    headerImageClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onHeaderLogoClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, which would otherwise hit null listener fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fragment's fields releases the views; fragment code that runs late, such as the
    // layout listener in setScroll, checks scrollView for null.
    target.associatedDevices = null;
    target.scrollView = null;
    target.safetyLightingButton = null;
    target.safetyLightingView = null;
    target.apiButton = null;
    target.notificationsCountTextView = null;
    target.exclamationPoint = null;

    ((AdapterView<?>) associatedDevicesClick).setOnItemClickListener(null);
    associatedDevicesClick = null;
    // Every listener is removed before its view reference is dropped, so the views can no longer
    // call into the fragment.
    safetyLightingButtonClick.setOnClickListener(null);
    safetyLightingButtonClick = null;
    apiButtonClick.setOnClickListener(null);
    apiButtonClick = null;
    scrollButtonClick.setOnClickListener(null);
    scrollButtonClick = null;
    securityLightingButtonClick.setOnClickListener(null);
    securityLightingButtonClick = null;
    welcomeHomeButtonClick.setOnClickListener(null);
    welcomeHomeButtonClick = null;
    editAccountButtonClick.setOnClickListener(null);
    editAccountButtonClick = null;
    supportButtonClick.setOnClickListener(null);
    supportButtonClick = null;
    addNewDeviceButtonClick.setOnClickListener(null);
    addNewDeviceButtonClick = null;
    closeSafetyLightingButtonClick.setOnClickListener(null);
    closeSafetyLightingButtonClick = null;
    lightingButtonClick.setOnClickListener(null);
    lightingButtonClick = null;
    slowFadeButtonClick.setOnClickListener(null);
    slowFadeButtonClick = null;
    exitLightingButtonClick.setOnClickListener(null);
    exitLightingButtonClick = null;
    headerImageClick.setOnClickListener(null);
    headerImageClick = null;

    // From here on any further unbind call throws.
    this.target = null;
  }
}
