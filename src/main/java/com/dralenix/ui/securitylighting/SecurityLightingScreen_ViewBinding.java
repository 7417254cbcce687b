/*
 * Binds the security lighting screen: twelve view fields are assigned from the layout, and six
 * views get click handlers that call methods on the screen. Unbind must run once; it nulls every
 * field, detaches each handler and drops the target.
 */
package com.dralenix.ui.securitylighting;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;
import com.dralenix.ui.views.ConnectionBanner;
import com.dralenix.ui.views.ScheduleView;
import com.dralenix.ui.views.SecurityLightingProgressView;

public class SecurityLightingScreen_ViewBinding<T extends SecurityLightingScreen> implements Unbinder {
  /**
   * The screen being bound; it is null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * The six View fields below hold the clicked views only so that unbind can remove their
   * listeners.
   */
  private View view2131624459;

  private View view2131624460;

  private View view2131624072;

  private View view2131624272;

  private View view2131624273;

  private View view2131624085;

  public SecurityLightingScreen_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.awayModeSwitch = Utils.findRequiredViewAsType(source, R.id.awayModeSwitch, "field 'awayModeSwitch'", SwitchCompat.class);
    target.scheduleView = Utils.findRequiredViewAsType(source, R.id.scheduleView, "field 'scheduleView'", ScheduleView.class);
    // This view serves both as a field and as a click target, so it is looked up once, then cast
    // to Button for the field.
    view = Utils.findRequiredView(source, R.id.viewScheduleButton, "field 'viewScheduleButton' and method 'openReplayScheduleScreen'");
    // castView fails with the described message if the view is not a Button.
    target.viewScheduleButton = Utils.castView(view, R.id.viewScheduleButton, "field 'viewScheduleButton'", Button.class);
    view2131624459 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The view schedule button opens the replay schedule screen.
        target.openReplayScheduleScreen();
      }
    });
    // The edit schedule button is wired to openDoorbellSequenceScreen.
    view = Utils.findRequiredView(source, R.id.editScheduleButton, "field 'editScheduleButton' and method 'openDoorbellSequenceScreen'");
    target.editScheduleButton = Utils.castView(view, R.id.editScheduleButton, "field 'editScheduleButton'", Button.class);
    view2131624460 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDoorbellSequenceScreen();
      }
    });
    // Each required lookup fails with its description string if the id is absent from the layout.
    target.securityProgressView = Utils.findRequiredViewAsType(source, R.id.securityProgressView, "field 'securityProgressView'", SecurityLightingProgressView.class);
    target.doorbellTrainingInfoTextView = Utils.findRequiredViewAsType(source, R.id.doorbellTrainingInfoTextView, "field 'doorbellTrainingInfoTextView'", TextView.class);
    target.scheduleInfoTextView = Utils.findRequiredViewAsType(source, R.id.scheduleInfoTextView, "field 'scheduleInfoTextView'", TextView.class);
    target.connectionBanner = Utils.findRequiredViewAsType(source, R.id.connectionBanner, "field 'connectionBanner'", ConnectionBanner.class);
    // These three containers are bound as plain Views with no type cast.
    target.scheduleViewContainer = Utils.findRequiredView(source, R.id.scheduleViewContainer, "field 'scheduleViewContainer'");
    target.navigationButtonsLayout = Utils.findRequiredView(source, R.id.navigationButtonsLayout, "field 'navigationButtonsLayout'");
    target.rootScrollView = Utils.findRequiredViewAsType(source, R.id.rootScrollView, "field 'rootScrollView'", ScrollView.class);
    target.accountAndHelpButtons = Utils.findRequiredView(source, R.id.accountAndHelpButtons, "field 'accountAndHelpButtons'");
    // The help button has a click handler but no field on the screen.
    view = Utils.findRequiredView(source, R.id.helpButton, "method 'showHelpShift'");
    view2131624072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHelpShift();
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_account_button, "method 'goToEditAccountScreen'");
    view2131624272 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToEditAccountScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.support_button, "method 'goToSupport'");
    view2131624273 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToSupport();
      }
    });
    // The security title itself acts as a button and opens showBridge.
    view = Utils.findRequiredView(source, R.id.securityTitle, "method 'showBridge'");
    view2131624085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showBridge();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws IllegalStateException because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // All twelve fields are nulled so the screen keeps no views after its layout is released.
    target.awayModeSwitch = null;
    target.scheduleView = null;
    target.viewScheduleButton = null;
    target.editScheduleButton = null;
    target.securityProgressView = null;
    target.doorbellTrainingInfoTextView = null;
    target.scheduleInfoTextView = null;
    target.connectionBanner = null;
    target.scheduleViewContainer = null;
    target.navigationButtonsLayout = null;
    target.rootScrollView = null;
    target.accountAndHelpButtons = null;

    // Listeners are removed before the references are dropped, so no view keeps the screen
    // reachable.
    view2131624459.setOnClickListener(null);
    view2131624459 = null;
    view2131624460.setOnClickListener(null);
    view2131624460 = null;
    view2131624072.setOnClickListener(null);
    view2131624072 = null;
    view2131624272.setOnClickListener(null);
    view2131624272 = null;
    view2131624273.setOnClickListener(null);
    view2131624273 = null;
    view2131624085.setOnClickListener(null);
    view2131624085 = null;

    // Clearing the target last is what makes a second unbind throw.
    this.target = null;
  }
}
