/*
 * Connects the screen's device list field and its item-click listener to the inflated layout. Each
 * tap is routed to associateDevice, and unbind detaches both and may run only once per binding.
 */
package com.dralenix.ui.api;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralenix.R;

public class DevAssociateDeviceScreen_ViewBinding<T extends DevAssociateDeviceScreen> implements Unbinder {
    
    protected T target;
    
    /**
     * Kept so unbind can remove the click listener after the target's field is cleared.
     */
    private View devicesListView;

    public DevAssociateDeviceScreen_ViewBinding(final T target, View source) {
        this.target = target;
        
        View view;
        view = Utils.findRequiredView(source, R.id.devicesList, "field 'devicesList' and method 'associateDevice'");
        target.devicesList = Utils.castView(view, R.id.devicesList, "field 'devicesList'", ListView.class);
        devicesListView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // The raw position is passed through, which matches newDevices because this list
                // has no header.
                target.associateDevice(p2);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // this.target is nulled at the end of unbind, so a repeated call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.devicesList = null;

        ((AdapterView<?>) devicesListView).setOnItemClickListener(null);
        devicesListView = null;

        this.target = null;
    }
}
