/*
 * Adapter for the completion screen of device discovery. It changes only when a scanned device
 * counts as succeeded.
 */
package com.dralenix.adapters;

import android.app.Activity;

import com.dralenix.models.beonapi.ScanInfo;

import java.util.List;

public class CompleteDiscoverScreenAdapter extends NewDevicesListAdapter {
    public CompleteDiscoverScreenAdapter(Activity a, List<ScanInfo> scanInfos) {
        super(a, scanInfos);
    }

    @Override
    protected Boolean isSucceed(ScanInfo scanInfo) {
        // Success needs both association and synchronization; a null flag counts as not done.
        Boolean associated = scanInfo.isAssociated() != null && scanInfo.isAssociated();
        Boolean synchronized_ = scanInfo.isSynchronized() != null && scanInfo.isSynchronized();
        // Both flags are already null-safe here, so this method never returns null.
        return associated && synchronized_;
    }

}
