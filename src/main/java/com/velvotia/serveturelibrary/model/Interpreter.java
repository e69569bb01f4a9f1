package com.velvotia.serveturelibrary.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * A worker on a request. The id is -1 until it is known.
 */
public class Interpreter implements Parcelable {

    @SerializedName("interpreter_id")
    private int interpreterId = -1;
    private String name;
    @SerializedName("phone_number")
    private String phoneNumber;
    private Double latitude;
    private Double longitude;

    public int getInterpreterId() {
        return interpreterId;
    }

    public void setId(int interpreterId) {
        this.interpreterId = interpreterId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean hasPhoneNumber() {
        return phoneNumber != null && !phoneNumber.isEmpty();
    }

    /**
     * The worker's last reported position, or null when none was reported.
     */
    public LatLng getLatLng() {
        return latitude != null && longitude != null ? new LatLng(latitude, longitude) : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<Interpreter> CREATOR = new Creator<Interpreter>() {
        @Override
        public Interpreter createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), Interpreter.class);
        }

        @Override
        public Interpreter[] newArray(int size) {
            return new Interpreter[size];
        }
    };
}
