package com.velvotia.serveturelibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * A location of the requester's organisation that requests can be made for.
 */
public class StratusLocation implements Parcelable {

    @SerializedName("location_id")
    private int locationId;
    private String name;
    private String address;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<StratusLocation> CREATOR = new Creator<StratusLocation>() {
        @Override
        public StratusLocation createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), StratusLocation.class);
        }

        @Override
        public StratusLocation[] newArray(int size) {
            return new StratusLocation[size];
        }
    };
}
