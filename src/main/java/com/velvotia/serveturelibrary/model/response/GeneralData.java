/*
 * Gson or a parcel fills the two fields; with no setters, createFromParcel writes the private
 * fields directly, which it can because it is nested in the class.
 */
package com.velvotia.serveturelibrary.model.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A named piece of configuration from the initial data; its content is often JSON text.
 */
public class GeneralData implements Parcelable {

    private String data_name;
    private String data_content;

    public String getData_name() {
        return data_name;
    }

    public String getData_content() {
        return data_content;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match createFromParcel: name, then content; swapping one side would swap
        // the fields. Null strings survive the round trip.
        dest.writeString(data_name);
        dest.writeString(data_content);
    }

    public static final Creator<GeneralData> CREATOR = new Creator<GeneralData>() {
        @Override
        public GeneralData createFromParcel(Parcel in) {
            GeneralData generalData = new GeneralData();
            generalData.data_name = in.readString();
            generalData.data_content = in.readString();
            return generalData;
        }

        @Override
        public GeneralData[] newArray(int size) {
            return new GeneralData[size];
        }
    };
}
