/*
 * Holds one named request with its ordered parameters, shows it as a plain row rather than a title
 * in the API list, and parcels both parts so the request can be put in an Intent or Bundle and
 * rebuilt on the other side.
 */
package com.dralenix.models.beonapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.dralenix.models.Parameter;
import com.dralenix.ui.api.IApiListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A request of the developer API screens: the name of the API method to call and its parameters.
 */
public class ApiRequest implements IApiListItem, Parcelable {
    private String name;
    /**
     * Starts as an empty list, so createFromParcel has a list to fill.
     */
    private List<Parameter> parameters = new ArrayList<>();

    public ApiRequest() {
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isTitle() {
        return false;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this request.
     */
    public List<Parameter> getParameters() {
        return parameters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // Parameters follow the name as a typed list of Parameter parcels; createFromParcel must
        // read them in the same order, using Parameter.CREATOR.
        dest.writeTypedList(parameters);
    }

    public static final Parcelable.Creator<ApiRequest> CREATOR = new Parcelable.Creator<ApiRequest>() {
        @Override
        public ApiRequest createFromParcel(Parcel in) {
            ApiRequest request = new ApiRequest();
            request.name = in.readString();
            // readTypedList leaves the request's own list holding exactly the written parameters,
            // in their order.
            in.readTypedList(request.parameters, Parameter.CREATOR);
            return request;
        }

        @Override
        public ApiRequest[] newArray(int size) {
            return new ApiRequest[size];
        }
    };
}
