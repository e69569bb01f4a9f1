// Stand-in for the Intercom SDK: the calls are only logged; no messenger is shown.
package io.intercom.android.sdk;

import android.app.Application;
import android.util.Log;

public class Intercom {

    private static final Intercom client = new Intercom();

    public static void initialize(Application application, String apiKey, String appId) {
        Log.i("Intercom", "initialize " + appId);
    }

    public static Intercom client() {
        return client;
    }

    public void registerUnidentifiedUser() {
        Log.i("Intercom", "registerUnidentifiedUser");
    }

    public void displayMessenger() {
        Log.i("Intercom", "displayMessenger");
    }
}
