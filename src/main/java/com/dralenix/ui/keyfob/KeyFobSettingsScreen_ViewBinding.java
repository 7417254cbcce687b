/*
 * Binds the key fob settings layout: five view fields and three debounced click handlers.
 * Unbinding nulls the fields and detaches the listeners; the name field's editor listener set by
 * the screen is left alone.
 */
package com.dralenix.ui.keyfob;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralenix.R;

public class KeyFobSettingsScreen_ViewBinding<T extends KeyFobSettingsScreen> implements Unbinder {

    private View showInfoButtonView;

    private View howToUseKeyFobButtonView;

    private View removeDeviceButtonView;

    protected T target;

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled last. A second unbind finds it null and throws IllegalStateException.
        if (target != null) {
            target.keyFobNameEditText = null;
            this.target.showInfoButton = null;
            this.target.technicalInfoTable = null;
            this.target.serialNumber = null;
            this.target.firmwareVersionTextView = null;
            this.showInfoButtonView.setOnClickListener(null);
            this.showInfoButtonView = null;
            this.howToUseKeyFobButtonView.setOnClickListener(null);
            this.howToUseKeyFobButtonView = null;
            this.removeDeviceButtonView.setOnClickListener(null);
            this.removeDeviceButtonView = null;
            this.target = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }

    public KeyFobSettingsScreen_ViewBinding(final T target, View source) {
        this.target = target;
        target.keyFobNameEditText = Utils.findRequiredViewAsType(source, R.id.keyfobName, "field 'keyFobNameEditText'", EditText.class);
        // One view serves as both the showInfoButton field and the click source for showInfo, so
        // it is cast to Button separately.
        View view = Utils.findRequiredView(source, R.id.show_info_table_button, "field 'showInfoButton' and method 'showInfo'");
        target.showInfoButton = Utils.castView(view, R.id.show_info_table_button, "field 'showInfoButton'", Button.class);
        this.showInfoButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.showInfo();
            }
        });
        target.technicalInfoTable = Utils.findRequiredView(source, R.id.technicalInfoTable, "field 'technicalInfoTable'");
        target.serialNumber = Utils.findRequiredViewAsType(source, R.id.serial_number, "field 'serialNumber'", TextView.class);
        target.firmwareVersionTextView = Utils.findRequiredViewAsType(source, R.id.firmware_version, "field 'firmwareVersionTextView'", TextView.class);
        // These buttons bind only click handlers, so they are kept here just to detach the
        // listeners on unbind.
        View view2 = Utils.findRequiredView(source, R.id.howToUseKeyFobButton, "method 'showHowToUseKeyFob'");
        this.howToUseKeyFobButtonView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.showHowToUseKeyFob();
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.removeDeviceButton, "method 'removeDevice'");
        this.removeDeviceButtonView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.removeDevice();
            }
        });
    }
}
