/*
 * Provides the shared behaviour of job items: the located position, distance and region live in
 * fields here, and the derived getters call the overridable ones. A subclass that overrides only
 * the raw address and pay getters therefore also gets matching getLocationString, getLocationName,
 * getPayRange and getJobOrderId results.
 */
package com.velvotia.serveturelibrary.jobsearch.model;

import com.google.android.gms.maps.model.LatLng;
import com.velvotia.serveturelibrary.jobsearch.model.rgs.RGSDepartment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * Keeps the located position, distance and region, and answers null for every job field a back
 * end does not send. Subclasses override the getters their data supplies.
 */
public abstract class BaseJobSearchItem implements JobSearchItem {

    /**
     * Transient, so Java serialization of an item leaves the position out, and it reads null after
     * a round trip.
     */
    private transient LatLng latLong;
    private Integer distance;
    private String region;

    @Override
    public String getJobTitle() {
        return null;
    }

    @Override
    public Long getOrderId() {
        return null;
    }

    @Override
    public Long getJobOrderId() {
        // Calls getOrderId, so it follows a subclass's order id.
        return getOrderId();
    }

    @Override
    public LatLng getLatLong() {
        return latLong;
    }

    @Override
    public void setLatLong(LatLng latLong) {
        this.latLong = latLong;
    }

    @Override
    public Integer getDistance() {
        return distance;
    }

    @Override
    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    @Override
    public String getRegion() {
        return region;
    }

    @Override
    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public String getMunicipality() {
        return null;
    }

    @Override
    public String getPostalCode() {
        return null;
    }

    @Override
    public String getAddressLine1() {
        return null;
    }

    @Override
    public String getLocationName() {
        // Built from the same address parts as getLocationString.
        return getLocationString();
    }

    /**
     * The known address parts joined with ", ", e.g. "1 Main St, Austin, TX, 78701".
     */
    @Override
    public String getLocationString() {
        List<String> parts = new ArrayList<>();
        // The order is street, city, region, postal code; a null or empty part is skipped, so a
        // job with none gives an empty string.
        for (String part : new String[]{getAddressLine1(), getMunicipality(), getRegion(), getPostalCode()}) {
            if (part != null && !part.isEmpty()) {
                parts.add(part);
            }
        }
        return String.join(", ", parts);
    }

    @Override
    public Double getPayRate() {
        return null;
    }

    @Override
    public Pair<Double, Double> getPayRange() {
        // With no pay rate both bounds are 0.0; a rate of 12.5 gives (12.5, 12.5).
        double pay = getPayRate() != null ? getPayRate() : 0.0;
        return new Pair<>(pay, pay);
    }

    @Override
    public String getJobDescription() {
        return null;
    }

    @Override
    public String getStartDate() {
        return null;
    }

    @Override
    public String getBrandCode() {
        return null;
    }

    @Override
    public Integer getPrimaryOwnerId() {
        return null;
    }

    /**
     * Not part of JobSearchItem, so callers need a BaseJobSearchItem reference to reach it; this
     * base version returns null.
     */
    public RGSDepartment getRGSDepartment() {
        return null;
    }
}
