/*
 * Binds TestBulbsCrashingScreen to its inflated layout. The constructor looks up the delay field
 * and four buttons and stores the field and two of the buttons on the screen. It also attaches
 * click listeners that call the screen's handlers. The four clicked views are kept here so that
 * unbind can detach their listeners. unbind then clears the screen's fields and the target, after
 * which a second unbind throws.
 */
package com.dralenix.ui.api;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class TestBulbsCrashingScreen_ViewBinding<T extends TestBulbsCrashingScreen> implements Unbinder {
    protected T target;

    private View getStatusWithDelayView;
    private View setWelcomeHomeWithDelayView;
    private View getStatusGroupZeroView;
    private View setWelcomeHomeGroupZeroView;

  public TestBulbsCrashingScreen_ViewBinding(final T target, View source) {
    this.target = target;

    target.delayEditText = Utils.findRequiredViewAsType(source, R.id.delayEditText, "field 'delayEditText'", EditText.class);
    // findRequiredView fails with the given description if the id is absent from the layout, and
    // castView checks that the view is a Button.
    View view = Utils.findRequiredView(source, R.id.getStatusWithDelay, "field 'getStatusWithDelay' and method 'getStatusWithDelay'");
    target.getStatusWithDelay = Utils.castView(view, R.id.getStatusWithDelay, "field 'getStatusWithDelay'", Button.class);
      getStatusWithDelayView = view;
      // Butterknife's DebouncingOnClickListener drops repeat clicks that arrive before it re-arms
      // itself on the main thread.
      getStatusWithDelayView.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View view) {
              target.getStatusWithDelay();
          }
      });
    view = Utils.findRequiredView(source, R.id.setWelcomeHomeWithDelay, "field 'setWelcomeHomeWithDelay' and method 'setWelcomeHomeWithDelay'");
    target.setWelcomeHomeWithDelay = Utils.castView(view, R.id.setWelcomeHomeWithDelay, "field 'setWelcomeHomeWithDelay'", Button.class);
      setWelcomeHomeWithDelayView = view;
      setWelcomeHomeWithDelayView.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View view) {
              target.setWelcomeHomeWithDelay();
          }
      });
    // The group-zero buttons are looked up only to hook clicks: the getStatusGroupZeroButton id is
    // wired to getStatusForGroupZero, and neither button is stored on the screen.
    view = Utils.findRequiredView(source, R.id.getStatusGroupZeroButton, "method 'getStatusForGroupZero'");
      getStatusGroupZeroView = view;
      getStatusGroupZeroView.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View view) {
              target.getStatusForGroupZero();
          }
      });
      view = Utils.findRequiredView(source, R.id.setWelcomeHomeGroupZero, "method 'setWelcomeHomeGroupZero'");
      setWelcomeHomeGroupZeroView = view;
      setWelcomeHomeGroupZeroView.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View view) {
              target.setWelcomeHomeGroupZero();
          }
      });
  }

    @Override
    public void unbind() {
        final T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        // Only the three fields the constructor set on the screen are cleared, and then the
        // listeners are removed from all four kept views.
        target.delayEditText = null;
        target.getStatusWithDelay = null;
        target.setWelcomeHomeWithDelay = null;

        getStatusWithDelayView.setOnClickListener(null);
        getStatusWithDelayView = null;
        setWelcomeHomeWithDelayView.setOnClickListener(null);
        setWelcomeHomeWithDelayView = null;
        getStatusGroupZeroView.setOnClickListener(null);
        getStatusGroupZeroView = null;
        setWelcomeHomeGroupZeroView.setOnClickListener(null);
        setWelcomeHomeGroupZeroView = null;

        this.target = null;
    }
}
