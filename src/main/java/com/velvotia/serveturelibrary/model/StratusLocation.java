package com.velvotia.serveturelibrary.model;


import com.google.gson.annotations.SerializedName;

/**
 * A location of the requester's organisation that requests can be made for.
 */
public class StratusLocation extends JsonParcelable {

    @SerializedName("location_id")
    private int locationId;
    private String name;
    private String address;

    public static final Creator<StratusLocation> CREATOR = creator(StratusLocation.class);
}
