/*
 * Holds one worker as parsed from server JSON: id, name, phone and last reported position. It
 * travels through parcels as its JSON via JsonParcelable.
 */
package com.velvotia.serveturelibrary.model;


import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

/**
 * A worker on a request. The id is -1 until it is known.
 */
public class Interpreter extends JsonParcelable {

    @SerializedName("interpreter_id")
    private int interpreterId = -1;
    private String name;
    @SerializedName("phone_number")
    private String phoneNumber;
    /**
     * Boxed, so an absent key stays null and getLatLng can tell no position from 0,0.
     */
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
        // Null and empty both count as no number.
        return phoneNumber != null && !phoneNumber.isEmpty();
    }

    /**
     * The worker's last reported position, or null when none was reported.
     */
    public LatLng getLatLng() {
        return latitude != null && longitude != null ? new LatLng(latitude, longitude) : null;
    }

    /**
     * Rebuilds the worker from the JSON string that writeToParcel wrote.
     */
    public static final Creator<Interpreter> CREATOR = creator(Interpreter.class);
}
