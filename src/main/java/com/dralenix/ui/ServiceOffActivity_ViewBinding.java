/*
 * Connects a ServiceOffActivity to its views: three labels and the enable button are assigned from
 * source, and the button's clicks go to onEnableButtonClick. unbind clears those fields and the
 * listener, and throws if it is called again after that.
 */
package com.dralenix.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class ServiceOffActivity_ViewBinding<T extends ServiceOffActivity>
		implements Unbinder {
	protected T target;
	private View enableButtonView;

	public ServiceOffActivity_ViewBinding(final T target, View source) {
		this.target = target;
		target.titleLabel = Utils.findRequiredViewAsType(source, R.id.title_label, "field 'titleLabel'", TextView.class);
		target.subTitleLabel = Utils.findRequiredViewAsType(source, R.id.subtitle_label, "field 'subTitleLabel'", TextView.class);
		target.statusLabel = Utils.findRequiredViewAsType(source, R.id.status_label, "field 'statusLabel'", TextView.class);
		// The button is looked up once and used both as a field and as a click target. castView
		// then checks that it is a Button and reports the field name if it is not.
		View view = Utils.findRequiredView(source, R.id.enable_service_button, "field 'enableButton' and method 'onEnableButtonClick'");
		target.enableButton = Utils.castView(view, R.id.enable_service_button, "field 'enableButton'", Button.class);
		// Kept separately so that unbind can still remove the listener after target.enableButton
		// has been cleared.
		this.enableButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onEnableButtonClick();
			}
		});
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		target.titleLabel = null;
		target.subTitleLabel = null;
		target.statusLabel = null;
		target.enableButton = null;

		enableButtonView.setOnClickListener(null);
		enableButtonView = null;
		this.target = null;
	}
}
