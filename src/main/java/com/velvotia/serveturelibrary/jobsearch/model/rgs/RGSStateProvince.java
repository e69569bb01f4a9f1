/*
 * State or province whose Name is filled by Gson; no setter exists, so code cannot change it
 * afterwards.
 */
package com.velvotia.serveturelibrary.jobsearch.model.rgs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RGSStateProvince implements Serializable {

    @SerializedName("Name")
    private String name;

    public String getName() {
        return name;
    }
}
