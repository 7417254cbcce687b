/*
 * Settings-screen device list where a row counts as succeeded only when its device is
 * synchronized; a null synchronized flag shows no status icon.
 */
package com.dralenix.adapters;

import android.app.Activity;

import com.dralenix.models.beonapi.ScanInfo;

import java.util.List;

public class SettingDevicesScreenAdapter extends NewDevicesListAdapter {
    public SettingDevicesScreenAdapter(Activity a, List<ScanInfo> scanInfos) {
        super(a, scanInfos);
    }

    @Override
    protected Boolean isSucceed(ScanInfo scanInfo) {
        return scanInfo.isSynchronized();
    }

}
