/*
 * Binds TermsOfUseFragment's WebView field and wires the agree button to onAgreeButtonClick
 * through a debouncing click listener. unbind clears both, and a second call throws
 * IllegalStateException.
 */
package com.dralenix.ui.activation;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class TermsOfUseFragment_ViewBinding<T extends TermsOfUseFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the agree button's listener.
   */
  private View view2131624499;

  public TermsOfUseFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.termsWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'termsWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.agree_button, "method 'onAgreeButtonClick'");
    view2131624499 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAgreeButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so a repeated call fails here before touching any
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.termsWebView = null;

    view2131624499.setOnClickListener(null);
    view2131624499 = null;

    this.target = null;
  }
}
