// Stand-in for the device's geocoding service: a Robolectric shadow of android.location.Geocoder that answers
// from the small US gazetteer in gazetteer.tsv (zip codes, cities, states, coordinates) on the test class path.
package com.velvotia.laborfinders.shadows;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(Geocoder.class)
public class ShadowGazetteerGeocoder {
    private static final double MAX_DISTANCE_METRES = 80_000;
    private static final Pattern ZIP = Pattern.compile("\\b\\d{5}\\b");
    private static final List<Entry> ENTRIES = load();

    private record Entry(String postalCode, String city, String state, String stateCode, double latitude, double longitude, String street) {
    }

    @Implementation
    protected static boolean isPresent() {
        // Always true here, whereas the platform reports whether a geocoding backend is actually
        // installed on the device.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        return addresses(byName(locationName), maxResults);
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Returns at most one address, the nearest gazetteer entry within 80 km, and does not
        // range-check the coordinates, whereas Geocoder rejects an out-of-range latitude or
        // longitude with IllegalArgumentException.
        return addresses(ENTRIES.stream()
                .min(Comparator.comparingDouble(entry -> metres(entry, latitude, longitude)))
                .filter(entry -> metres(entry, latitude, longitude) <= MAX_DISTANCE_METRES)
                .map(List::of).orElse(List.of()), maxResults);
    }

    @Implementation(minSdk = Build.VERSION_CODES.TIRAMISU)
    protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
        // Calls the listener on the caller's thread before returning, while the platform overload
        // delivers its result asynchronously.
        listener.onGeocode(getFromLocation(latitude, longitude, maxResults));
    }

    private static List<Entry> byName(String query) {
        Matcher zip = ZIP.matcher(query);
        while (zip.find()) {
            for (Entry entry : ENTRIES) {
                if (entry.postalCode.equals(zip.group())) {
                    return List.of(entry);
                }
            }
        }
        List<Entry> cities = ENTRIES.stream().filter(entry -> names(query, entry.city, true)).toList();
        List<Entry> inState = cities.stream()
                .filter(entry -> names(query, entry.state, true) || names(query, entry.stateCode, false)).toList();
        return inState.isEmpty() ? cities : inState;
    }

    private static boolean names(String query, String name, boolean ignoreCase) {
        return Pattern.compile("\\b" + Pattern.quote(name) + "\\b", ignoreCase ? Pattern.CASE_INSENSITIVE : 0).matcher(query).find();
    }

    private static double metres(Entry entry, double latitude, double longitude) {
        float[] result = new float[1];
        Location.distanceBetween(latitude, longitude, entry.latitude, entry.longitude, result);
        return result[0];
    }

    private static List<Address> addresses(List<Entry> entries, int maxResults) {
        List<Address> result = new ArrayList<>();
        for (Entry entry : entries.subList(0, Math.min(maxResults, entries.size()))) {
            Address address = new Address(Locale.US);
            address.setThoroughfare(entry.street);
            address.setLocality(entry.city);
            address.setAdminArea(entry.state);
            address.setPostalCode(entry.postalCode);
            address.setCountryCode("US");
            address.setCountryName("United States");
            address.setLatitude(entry.latitude);
            address.setLongitude(entry.longitude);
            address.setAddressLine(0, entry.street + ", " + entry.city + ", " + entry.stateCode + " " + entry.postalCode + ", USA");
            result.add(address);
        }
        return result;
    }

    private static List<Entry> load() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                ShadowGazetteerGeocoder.class.getResourceAsStream("/gazetteer.tsv"), StandardCharsets.UTF_8))) {
            return reader.lines().filter(line -> !line.startsWith("#")).map(line -> line.split("\t"))
                    .map(f -> new Entry(f[0], f[1], f[2], f[3], Double.parseDouble(f[4]), Double.parseDouble(f[5]), f[6])).toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
