package com.velvotia.serveturelibrary.jobsearch.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * The geocoded position of an external job, cached by job id.
 */
public class RealmExternalJobLocation {

    private long id;
    private LatLng latlong;

    public RealmExternalJobLocation(long id, LatLng latlong) {
        this.id = id;
        this.latlong = latlong;
    }

    public long getId() {
        return id;
    }

    public LatLng getLatlong() {
        return latlong;
    }
}
