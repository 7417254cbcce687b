package com.dralenix.adapters;

import android.app.Activity;

import com.dralenix.models.beonapi.ScanInfo;

import java.util.List;

public class DiscoverDevicesScreenAdapter extends NewDevicesListAdapter {
    public DiscoverDevicesScreenAdapter(Activity a, List<ScanInfo> scanInfos) {
        super(a, scanInfos);
    }

    @Override
    protected Boolean isSucceed(ScanInfo scanInfo) {
        // Success means associated. A null value shows no icon, and false shows the error icon.
        return scanInfo.isAssociated();
    }

}
