/*
 * Connects WelcomeHomeScreen to its layout: the constructor looks up each view by id, stores it in
 * the matching field on the target, and attaches click listeners to the welcome home view and the
 * scroll button. The two clickable views are also kept here, so that unbind can detach their
 * listeners and clear every bound field.
 */
package com.dralenix.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;
import com.dralenix.ui.views.NumberTimerView;
import com.dralenix.ui.views.WelcomeHomeView;

public class WelcomeHomeScreen_ViewBinding<T extends WelcomeHomeScreen> implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can remove this view's click listener.
   */
  private View view2131624531;

  private View view2131624267;

  public WelcomeHomeScreen_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.associatedDevices = Utils.findRequiredViewAsType(source, R.id.associated_devices, "field 'associatedDevices'", ListView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.home_screen_scroll_view, "field 'scrollView'", ScrollView.class);
    // A missing view or a view of the wrong type fails here, with the quoted field and method
    // names in the error message.
    view = Utils.findRequiredView(source, R.id.welcome_home_view, "field 'welcomeHomeView' and method 'onWelcomeHomeViewTouch'");
    target.welcomeHomeView = Utils.castView(view, R.id.welcome_home_view, "field 'welcomeHomeView'", WelcomeHomeView.class);
    view2131624531 = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap does
    // not call onWelcomeHomeViewTouch twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWelcomeHomeViewTouch();
      }
    });
    target.numberTimer = Utils.findRequiredViewAsType(source, R.id.timer_textView, "field 'numberTimer'", NumberTimerView.class);
    target.numberOfBulbsInUse = Utils.findRequiredViewAsType(source, R.id.number_of_bulbs_in_use, "field 'numberOfBulbsInUse'", TextView.class);
    view = Utils.findRequiredView(source, R.id.scroll_button, "field 'scrollButton' and method 'scrollDown'");
    target.scrollButton = Utils.castView(view, R.id.scroll_button, "field 'scrollButton'", RelativeLayout.class);
    view2131624267 = view;
    // The scroll button forwards its clicks to scrollDown in the same debounced way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scrollDown();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields releases the views; code that still runs afterwards, such as the layout
    // listener in setScroll, must check for null.
    target.associatedDevices = null;
    target.scrollView = null;
    target.welcomeHomeView = null;
    target.numberTimer = null;
    target.numberOfBulbsInUse = null;
    target.scrollButton = null;

    view2131624531.setOnClickListener(null);
    view2131624531 = null;
    view2131624267.setOnClickListener(null);
    view2131624267 = null;

    // Clearing the target is what lets a repeated unbind detect that the bindings are gone.
    this.target = null;
  }
}
