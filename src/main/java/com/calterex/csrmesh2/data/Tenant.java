package com.calterex.csrmesh2.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.calterex.csrmesh2.ConfigCloudApi.TenantState;

/**
 * A tenant as the cloud reports it, handed to the application in the handler messages.
 */
public class Tenant implements Parcelable {
    private final String name;
    private final String tenantId;
    private final TenantState state;

    public Tenant(String name, String tenantId, TenantState state) {
        this.name = name;
        this.tenantId = tenantId;
        this.state = state;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(tenantId);
        dest.writeString(state.name());
    }
}
