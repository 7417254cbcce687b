/*
 * Holds one name and value pair of strings and parcels it, so a request's parameters can travel
 * inside a Bundle or Intent with their ApiRequest.
 */
package com.dralenix.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A named string value of an API request.
 */
public class Parameter implements Parcelable {
    private String name;
    private String value;

    public Parameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel reads the strings back in this same order, name first; changing the
        // order on one side only would swap name and value.
        dest.writeString(name);
        dest.writeString(value);
    }

    public static final Parcelable.Creator<Parameter> CREATOR = new Parcelable.Creator<Parameter>() {
        @Override
        public Parameter createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readString supplies the name.
            return new Parameter(in.readString(), in.readString());
        }

        @Override
        public Parameter[] newArray(int size) {
            return new Parameter[size];
        }
    };
}
