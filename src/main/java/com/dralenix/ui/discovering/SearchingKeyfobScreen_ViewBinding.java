/*
 * Binds the five views of SearchingKeyfobScreen with Butterknife. The constructor finds each
 * required view by id and casts it to the field's type, throwing if any view is missing or of
 * another type. unbind nulls all five fields and the target, so a second call throws
 * IllegalStateException. No click listeners are set here.
 */
package com.dralenix.ui.discovering;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralenix.R;
import com.dralenix.ui.views.KeyFobView;

public class SearchingKeyfobScreen_ViewBinding<T extends SearchingKeyfobScreen> implements Unbinder {
  protected T target;

  public SearchingKeyfobScreen_ViewBinding(T target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.subTitle, "field 'subTitle'", TextView.class);
    target.handImage = Utils.findRequiredViewAsType(source, R.id.rightHandImage, "field 'handImage'", ImageView.class);
    // The keyfob id must resolve to a KeyFobView, the view that SearchingKeyfobScreen blinks while
    // adding a key fob.
    target.keyFobView = Utils.findRequiredViewAsType(source, R.id.keyfob, "field 'keyFobView'", KeyFobView.class);
    target.searchingLabel = Utils.findRequiredViewAsType(source, R.id.searchingLabel, "field 'searchingLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.title = null;
    target.subTitle = null;
    target.handImage = null;
    target.keyFobView = null;
    target.searchingLabel = null;

    this.target = null;
  }
}
