/*
 * Connects a DoorbellSequenceScreen to its layout by copying views found by id into the screen's
 * fields. It also attaches click handlers that call showAddMoreBulbsDialog and onTryItButtonClick.
 * unbind reverses this by clearing the fields and detaching the handlers.
 */
package com.dralenix.ui.securitylighting;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;
import com.dralenix.ui.views.DoorbellSequencePreviewStateView;

public class DoorbellSequenceScreen_ViewBinding<T extends DoorbellSequenceScreen> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from this view.
   */
  private View view2131624189;

  private View view2131624190;

  public DoorbellSequenceScreen_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, so a layout without one of
    // these views fails here at bind time.
    target.sequenceList = Utils.findRequiredViewAsType(source, R.id.doorbell_sequence_list, "field 'sequenceList'", RecyclerView.class);
    target.bottomBox = Utils.findRequiredView(source, R.id.bottom_box, "field 'bottomBox'");
    target.doorbellPreviewView = Utils.findRequiredViewAsType(source, R.id.doorbell_preview_state_view, "field 'doorbellPreviewView'", DoorbellSequencePreviewStateView.class);
    target.emptyListWarning = Utils.findRequiredViewAsType(source, R.id.emptyListWarning, "field 'emptyListWarning'", TextView.class);
    view = Utils.findRequiredView(source, R.id.add_more_bulbs_btn, "method 'showAddMoreBulbsDialog'");
    view2131624189 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // opens the dialog only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showAddMoreBulbsDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.try_it_btn, "method 'onTryItButtonClick'");
    view2131624190 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTryItButtonClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.sequenceList = null;
    target.bottomBox = null;
    target.doorbellPreviewView = null;
    target.emptyListWarning = null;

    // Detaching the listeners stops the views from keeping the screen reachable after unbind.
    view2131624189.setOnClickListener(null);
    view2131624189 = null;
    view2131624190.setOnClickListener(null);
    view2131624190 = null;

    this.target = null;
  }
}
