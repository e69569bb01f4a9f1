/*
 * Holds a city's name, region, postal code and coordinates, all fixed at construction.
 */
package com.velvotia.serveturelibrary.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A city that job results lie in, offered as a filter.
 */
public class City {

    private final String name;
    private final String region;
    private final String postalCode;
    private final LatLng coordinates;

    public City(String name, String region, String postalCode, LatLng coordinates) {
        this.name = name;
        this.region = region;
        this.postalCode = postalCode;
        this.coordinates = coordinates;
    }

    public String getName() {
        return name;
    }

    public String getRegion() {
        return region;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public LatLng getCoordinates() {
        return coordinates;
    }

    @Override
    public String toString() {
        // Returns only the name, so anything that shows the object through toString, such as an
        // ArrayAdapter, displays the city name.
        return name;
    }
}
