/*
 * Shows a request's location and its interpreters on a Google map, which onCreate requests
 * asynchronously. Each setter records state and calls draw. Draw does nothing until onMapReady
 * supplies the map; after that it clears and redraws every marker. Camera moves come from a
 * one-shot flag that draw consumes. The availability listener hears whether any interpreter has a
 * usable position, but only while tracking is on.
 */
package com.velvotia.serveturelibrary.requester.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.velvotia.serveturelibrary.model.Interpreter;

import java.util.ArrayList;
import java.util.List;

/**
 * Map of a request's location and its interpreters. Everything set before the map is ready is
 * kept and drawn once it arrives.
 */
public class RequestMapFragment extends SupportMapFragment implements OnMapReadyCallback {

    private static final float ZOOM = 15f;

    public interface LiveTrackWorkerAvailabilityChangeListener {
        void workerLocationAvailabilityChanged(boolean isAvailable);
    }

    /**
     * Null until onMapReady; until then, draw returns at once and all state waits here.
     */
    private GoogleMap map;
    private LatLng requestLocation;
    /**
     * Never null: a null list passed in becomes an empty list.
     */
    private List<Interpreter> interpreters = new ArrayList<>();
    private boolean trackInterpreter;
    private boolean showAll;
    /**
     * One-shot: the camera-moving setters set it, and the first draw that has a request location
     * to aim at clears it.
     */
    private boolean moveCamera;
    private LiveTrackWorkerAvailabilityChangeListener availabilityListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map arrives later through onMapReady, so anything set before then is only drawn at
        // that point.
        getMapAsync(this);
    }

    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        map = googleMap;
        draw();
    }

    /**
     * Setting the listener sends nothing; the first report comes with the next interpreter list or
     * tracking change.
     */
    public void setWorkerTrackAvailabilityChangeListener(LiveTrackWorkerAvailabilityChangeListener listener) {
        availabilityListener = listener;
    }

    public void setRequestLocation(LatLng location) {
        requestLocation = location;
        showAll = false;
        moveCamera = true;
        draw();
    }

    /**
     * Leaves the camera flags as they are, so a move still pending from an earlier call happens on
     * this draw.
     */
    public void setRequestLocationWithoutMovingMap(LatLng location) {
        requestLocation = location;
        draw();
    }

    public void addPossibleInterpreters(List<Interpreter> possibleInterpreters) {
        // Replaces the list rather than appending to it.
        interpreters = possibleInterpreters == null ? new ArrayList<>() : possibleInterpreters;
        notifyAvailability();
        draw();
    }

    public void showRequestLocationAndInterpreter() {
        // Fits the request and the interpreters together on the next draw, as long as they span
        // more than a single point.
        showAll = true;
        moveCamera = true;
        draw();
    }

    public void setTrackInterpreter(boolean track) {
        trackInterpreter = track;
        notifyAvailability();
    }

    private void notifyAvailability() {
        if (trackInterpreter && availabilityListener != null) {
            boolean available = false;
            for (Interpreter interpreter : interpreters) {
                // Any one interpreter with a position makes this true; an empty list reports
                // false.
                available |= hasPosition(interpreter.getLatLng());
            }
            availabilityListener.workerLocationAvailabilityChanged(available);
        }
    }

    private static boolean hasPosition(LatLng latLng) {
        // Null, a zero latitude or a zero longitude all count as no position, so such interpreters
        // get no marker and are not counted as available.
        return latLng != null && latLng.latitude != 0 && latLng.longitude != 0;
    }

    private void draw() {
        if (map == null) {
            return;
        }
        // Removes all markers so that the redraw shows only the current state.
        map.clear();
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        // Only the request location sets this. Interpreters alone never trigger a camera move,
        // which keeps the zoom below from being given a null location.
        boolean hasPoint = false;
        if (requestLocation != null) {
            map.addMarker(new MarkerOptions().position(requestLocation));
            bounds.include(requestLocation);
            hasPoint = true;
        }
        for (Interpreter interpreter : interpreters) {
            LatLng position = interpreter.getLatLng();
            if (hasPosition(position)) {
                map.addMarker(new MarkerOptions().position(position).title(interpreter.getName())
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
                bounds.include(position);
            }
        }
        if (moveCamera && hasPoint) {
            // Cleared before animating, so later redraws from other setters leave the camera
            // alone.
            moveCamera = false;
            LatLngBounds area = bounds.build();
            View view = getView();
            // Fitting the bounds needs distinct corners and a measured view; otherwise the camera
            // zooms onto the request location.
            if (showAll && !area.northeast.equals(area.southwest) && view != null && view.getWidth() > 0 && view.getHeight() > 0) {
                // The padding is a fifth of the shorter side, for example 216 pixels for a 1080 by
                // 1920 view.
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(area, view.getWidth(), view.getHeight(),
                        Math.min(view.getWidth(), view.getHeight()) / 5));
            } else {
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(requestLocation, ZOOM));
            }
        }
    }
}
