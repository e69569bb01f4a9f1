// Stand-in for the device's fused location provider: a Robolectric shadow of LocationServices whose client answers
// the last location once a test hands one in (deliver), as a fix that comes late would.
package com.velvotia.laborfinders.shadows;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.lang.reflect.Proxy;

@Implements(LocationServices.class)
public class ShadowLocationServices {
    private static TaskCompletionSource<Location> lastLocation = new TaskCompletionSource<>();

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class},
                (proxy, method, args) -> method.getName().equals("getLastLocation") ? lastLocation.getTask() : null);
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return getFusedLocationProviderClient((Context) activity);
    }

    public static void deliver(Location location) {
        lastLocation.setResult(location);
    }

    @Resetter
    public static void reset() {
        lastLocation = new TaskCompletionSource<>();
    }
}
