/*
 * Holds one site as read from the cloud and writes it into a Parcel to hand it on. writeToParcel
 * writes four strings in a fixed order (name, site id, state name, and the mesh list as one Gson
 * JSON string), so a reader has to take them back in that order.
 */
package com.calterex.csrmesh2.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.calterex.csrmesh2.ConfigCloudApi.SiteState;
import com.calterex.internal.mesh.client.api.model.SiteInfoObject;
import com.google.gson.Gson;

import java.util.List;

/**
 * A site as the cloud reports it, with its meshes, handed to the application in the handler
 * messages.
 */
public class Site implements Parcelable {
    private final String name;
    private final String siteId;
    private final SiteState state;
    private final List<SiteInfoObject> meshes;

    public Site(String name, String siteId, SiteState state, List<SiteInfoObject> meshes) {
        this.name = name;
        this.siteId = siteId;
        this.state = state;
        this.meshes = meshes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(siteId);
        // state must be non-null here, since its name() is called.
        dest.writeString(state.name());
        dest.writeString(new Gson().toJson(meshes));
    }
}
