/*
 * Small location helpers: permission and location-service checks, dialogs and intents that send
 * the user to system settings, straight-line distance, and unit conversion and rounding. The
 * user's last position is persisted through DataManager under lastLat/lastLon, the same keys
 * DataManager sends to the server.
 */
package com.velvotia.serveturelibrary.util;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.location.LocationManagerCompat;

import com.google.android.gms.maps.model.LatLng;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class LocationUtil {

    /**
     * Checks the dynamic location permission.
     *
     * @param context the context
     * @return returns true if the permission is granted otherwise false
     */
    public static boolean checkLocationPermission(Context context) {
        if (context == null) {
            return false;
        }
        // Either fine or coarse location is enough to count as granted.
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkLocationServices(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Reports whether location is turned on for the device as a whole, independent of this
        // app's permissions.
        return LocationManagerCompat.isLocationEnabled(locationManager);
    }

    public static void showLocationServicesNotEnabledDialog(Context context) {
        AlertDialog dg = new AlertDialog.Builder(context)
                .setTitle("Enable Location")
                .setMessage("Please enable location in Settings.")
                .setPositiveButton("OK", (dialogInterface, i) -> context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .create();
        dg.show();
    }

    public static void navigateToAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package-scheme URI points the settings screen at this app's own details page.
        Uri uri = Uri.fromParts("package",
                context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }

    public static int distanceBetweenLocationsInMeters(double currentLat, double currentLon,
                                                       double jobLat, double jobLon) {
        // The empty provider name is never read; the Location objects exist only so distanceTo can
        // compute the distance in metres.
        Location deviceLocation = new Location("");
        deviceLocation.setLatitude(currentLat);
        deviceLocation.setLongitude(currentLon);

        Location jobLocation = new Location("");
        jobLocation.setLatitude(jobLat);
        jobLocation.setLongitude(jobLon);

        // distanceTo returns metres as a float and the cast truncates, so 1234.9 m becomes 1234.
        return (int) deviceLocation.distanceTo(jobLocation);
    }

    public static void saveUserLocation(@NonNull Location location) {
        DataManager.putDoubleValueWithKey("lastLat", location.getLatitude());
        DataManager.putDoubleValueWithKey("lastLon", location.getLongitude());
    }

    public static LatLng getUserLocation() {
        // Coordinates never saved read back as 0.0, giving LatLng(0, 0); they were stored as
        // floats, so precision beyond float is lost.
        return new LatLng(DataManager.doubleValueWithKey("lastLat"),
                DataManager.doubleValueWithKey("lastLon"));
    }

    public static double round(double value, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException();
        }
        // BigDecimal(double) uses the exact binary value, so a number like 1.25 that is exact in
        // binary rounds with HALF_UP at scale 1 to 1.3.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(scale, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    public static double meterToMile(double meter) {
        // One mile is about 1609.34 metres, so 1609.34 m gives roughly 1.0 mile, matching
        // mileToMeter.
        return meter * 0.000621371192;
    }

    public static double mileToMeter(double mile) {
        return mile * 1609.34;
    }
}
