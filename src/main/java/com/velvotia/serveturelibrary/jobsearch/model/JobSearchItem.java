package com.velvotia.serveturelibrary.jobsearch.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

import kotlin.Pair;

/**
 * A job found by any of the job-search back ends. The position and distance are filled in on
 * the device once the job has been located.
 */
public interface JobSearchItem extends Serializable {

    String getJobTitle();

    Long getOrderId();

    Long getJobOrderId();

    LatLng getLatLong();

    void setLatLong(LatLng latLong);

    Integer getDistance();

    void setDistance(Integer distance);

    String getRegion();

    void setRegion(String region);

    String getMunicipality();

    String getPostalCode();

    String getAddressLine1();

    /**
     * The text the job's position is geocoded from.
     */
    String getLocationName();

    String getLocationString();

    Double getPayRate();

    /**
     * Lowest and highest pay; 0.0 stands for an unknown bound.
     */
    Pair<Double, Double> getPayRange();

    String getJobDescription();

    String getStartDate();

    String getBrandCode();

    Integer getPrimaryOwnerId();
}
