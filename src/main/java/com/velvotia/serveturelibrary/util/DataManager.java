/*
 * Keeps the app's persisted state and cross-screen helpers in one static place. Most accessors
 * read or write the private SharedPreferences file named by KEY through the context held in
 * appContext, so Initialize must run before any of them. Some keys are shared between methods:
 * LocationUtil writes lastLat/lastLon, callSetCurrentLocationApi sends them and copies them to
 * lat/lon after success, and the silence timestamp drives both notification helpers.
 * checkActiveRequests looks up the active request first in Realm, then in the screen's list, and
 * finally through a server refresh. Gson stores lists as JSON strings.
 */
package com.velvotia.serveturelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velvotia.serveturelibrary.accessories.ApplicationScreen;
import com.velvotia.serveturelibrary.accessories.BaseCallbacks;
import com.velvotia.serveturelibrary.jobsearch.model.RealmExternalJobLocation;
import com.velvotia.serveturelibrary.model.ProfileLocation;
import com.velvotia.serveturelibrary.model.RealmRequest;
import com.velvotia.serveturelibrary.model.Request;
import com.velvotia.serveturelibrary.model.response.BaseResponse;
import com.velvotia.serveturelibrary.model.response.ConfigInfo;
import com.velvotia.serveturelibrary.model.response.RequestsResponse;
import com.velvotia.serveturelibrary.server.Server;
import com.velvotia.serveturelibrary.util.fingerprint.FingerprintAuthenticationDialogFragment;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DataManager {

    public static final String KEY = "velvotia-android";

    /**
     * Net count of increaseStackCount calls minus decreaseStackCount calls, kept only in memory;
     * isOnScreen reports whether it is above zero, so each increase must be paired with one
     * decrease.
     */
    private static int currentStackCount;

    /**
     * Starts as a default ConfigInfo so readers never see null before setConfigInfo replaces it.
     */
    public static ConfigInfo configInfo = new ConfigInfo();

    private static Uri newProfileImageUri;

    private static BaseCallbacks appContext;

    private static String mKeyAttribute;

    /**
     * Stores the callbacks whose getContext() every preference accessor uses; until this runs,
     * those accessors throw NullPointerException.
     */
    public static void Initialize(BaseCallbacks appContext) {
        DataManager.appContext = appContext;
    }

    public static BaseCallbacks getAppContext() {
        return appContext;
    }

    public static void setKeyAttribute(String keyAttribute) {
        mKeyAttribute = keyAttribute;
    }

    public static String getKeyAttribute() {
        return mKeyAttribute;
    }

    public static String stringValueWithKey(String key) {
        // Missing keys read as the empty string, not null; use stringValueWithKeyDefaultValueNull
        // to tell absent from empty.
        return appContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(key, "");
    }

    public static String stringValueWithKeyDefaultValueNull(String key) {
        return appContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void putStringValueWithKey(String key, String value) {
        SharedPreferences.Editor editor = appContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();

        editor.putString(key, value);
        // apply() writes to disk asynchronously, but the in-memory value is visible to the next
        // read at once.
        editor.apply();
    }

    public static Set<String> stringSetWithKey(String key, Set<String> defaultValue) {
        return appContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).getStringSet(key, defaultValue);
    }

    public static void putStringSetWithKey(String key, Set<String> value) {
        SharedPreferences.Editor editor = appContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();

        editor.putStringSet(key, value);
        editor.apply();
    }

    public static boolean boolValueWithKey(String key) {
        return appContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static boolean boolValueWithKey(String key, boolean defaultBoolean) {
        return appContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).getBoolean(key, defaultBoolean);
    }

    public static void putBoolValueWithKey(String key, boolean value) {
        SharedPreferences.Editor editor = appContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();

        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * The value is stored as a float, so precision beyond float is lost; doubleValueWithKey widens
     * it back and returns 0.0 for a missing key.
     */
    public static void putDoubleValueWithKey(String key, double value) {
        SharedPreferences.Editor editor = appContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();

        editor.putFloat(key, (float) value);
        editor.apply();
    }

    public static double doubleValueWithKey(String key) {
        return appContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).getFloat(key, 0.0f);
    }

    public static void putLongValueWithKey(String key, long value) {
        SharedPreferences.Editor editor = appContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();

        editor.putLong(key, value);
        editor.apply();
    }

    /**
     * Writes the timer only while a user is logged in and the MFA_IS_IN_PROGRESS flag is false or
     * absent; otherwise the call does nothing.
     */
    public static void updateMFATimerIfNeeded(long updatedValue) {
        Context context = appContext.getContext();
        // Throws NullPointerException here if the callbacks return no context, before UserAuth is
        // consulted.
        Objects.requireNonNull(context);
        if (UserAuth.isLoggedIn(context) && !boolValueWithKey("MFA_IS_IN_PROGRESS")) {
            SharedPreferences.Editor editor = appContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
            editor.putLong("CHANGE_MFA_TIMER_KEY", updatedValue);
            editor.apply();
        }
    }

    public static long longValueWithKey(String key) {
        return appContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).getLong(key, 0);
    }

    public static void putIntegerValueWithKey(String key, int value) {
        SharedPreferences.Editor editor = appContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();

        editor.putInt(key, value);
        editor.apply();
    }

    public static int integerValueWithKey(String key) {
        return appContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * The stage is stored by its toString() form and read back through Stage.toStage in
     * getUserFingerPrintStage.
     */
    public static void putUserFingerPrintStage(FingerprintAuthenticationDialogFragment.Stage stage) {
        SharedPreferences.Editor editor = appContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putString("fingerprint_user_stage", stage.toString());
        editor.apply();
    }

    public static void removeDataForKey(String key) {
        SharedPreferences.Editor editor = appContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();

        editor.remove(key);
        // commit() writes synchronously on the calling thread; removeDataForKeyImmediately behaves
        // the same way.
        editor.commit();
    }

    public static void removeDataForKeyImmediately(String key) {
        SharedPreferences.Editor editor = appContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();

        editor.remove(key);
        editor.commit();
    }

    public static void setPreviousLocationList(List<ProfileLocation> profileLocations) {
        SharedPreferences.Editor editor = appContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        // The whole list is replaced by its JSON form each time; nothing is merged with earlier
        // searches.
        editor.putString("previousLocationSearches",
                new Gson().toJson(profileLocations));
        editor.apply();
    }

    public static List<ProfileLocation> getPreviousLocationList() {
        // The TypeToken keeps the generic element type so Gson builds ProfileLocation objects
        // rather than maps.
        final Type TYPE = new TypeToken<ArrayList<ProfileLocation>>() {}.getType();
        String json = getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).getString("previousLocationSearches", null);
        if (json == null) {
            // Returns null, not an empty list, when no searches have ever been saved.
            return null;
        }
        return new Gson().fromJson(json, TYPE);
    }

    public static FingerprintAuthenticationDialogFragment.Stage getUserFingerPrintStage() {
        return FingerprintAuthenticationDialogFragment.Stage
                .toStage(appContext.getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE)
                        .getString("fingerprint_user_stage", FingerprintAuthenticationDialogFragment.Stage.NOT_DECIDED.toString()));
    }

    public static Context getContext() {
        return appContext.getContext();
    }

    /**
     * Keeps the URI in memory and mirrors it into the default SharedPreferences, which is a
     * different file from the KEY file used elsewhere; a null URI removes the stored entry.
     */
    public static void setNewProfileImageUri(Uri uri) {
        newProfileImageUri = uri;
        SharedPreferences.Editor editor = getSharedPreferences().edit();

        if (newProfileImageUri != null) {
            editor.putString("profile_image_uri", newProfileImageUri.toString());
            editor.apply();
        } else {
            editor.remove("profile_image_uri");
            editor.apply();
        }
    }

    /**
     * Returns the time from now until the stored silence timestamp; a timestamp already past gives
     * a negative duration, which getDurationBreakdown rejects with IllegalArgumentException.
     */
    public static String getTimeleftForNotifications() {
        Date now = Calendar.getInstance().getTime();
        // A missing silence key reads as 0, the epoch, which is always before now.
        Date silence = new Date(DataManager.longValueWithKey("silence"));
        long durationTime = silence.getTime() - now.getTime();

        return getDurationBreakdown(durationTime);
    }

    /**
     * Notifications count as silenced only while the current time is strictly before the stored
     * silence timestamp.
     */
    public static boolean isNotificationsAreDisabled() {
        boolean result = false;
        Date now = Calendar.getInstance().getTime();
        Date silence = new Date(DataManager.longValueWithKey("silence"));

        if (now.before(silence)) {
            Log.d("notifications", "Notifications are DISABLED!");
            result = true;
        }

        return result;
    }

    public static SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(appContext.getContext());
    }

    public static void increaseStackCount() {
        currentStackCount++;
    }

    public static void increaseAppInForegroundCount() {
        // A missing counter reads as 0, so the first call stores 1; the read and the write are two
        // separate steps.
        int counter = integerValueWithKey("app_in_foreground_counter");
        putIntegerValueWithKey("app_in_foreground_counter", ++counter);
    }

    public static void decreaseStackCount() {
        currentStackCount--;
    }

    public static boolean isOnScreen() {
        return currentStackCount > 0;
    }

    /**
     * Sends the last saved device coordinates to the server; both read as 0.0 if
     * LocationUtil.saveUserLocation has never run.
     */
    public static void callSetCurrentLocationApi() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("latitude", DataManager.doubleValueWithKey("lastLat"));
        params.put("longitude", DataManager.doubleValueWithKey("lastLon"));

        // Only the avionte app id adds the app_can_be_toggled flag to the request.
        if (AppName.avionte == AppConfig.Companion.getAppName(Config.getInstance().getAppId())) {
            params.put("app_can_be_toggled", true);
            Log.d("MY_TAG", "app_can_be_togled is added");
            Log.d("MY_TAG", params.toString());
        }

        Server.getInstance().updateCurrentLocation(UserAuth.getAuthToken(getContext()), params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                // On success lastLat/lastLon are re-read at response time and copied to lat/lon,
                // so a location saved while the call was in flight is the one copied; failures
                // leave lat/lon unchanged.
                if (response.isSuccessful()) {
                    DataManager.putDoubleValueWithKey("lat", DataManager.doubleValueWithKey("lastLat"));
                    DataManager.putDoubleValueWithKey("lon", DataManager.doubleValueWithKey("lastLon"));
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
            }
        });
    }

    /**
     * Formats a duration as days, hours and minutes
     *
     * @param diff the duration, in millis
     * @return a String
     */
    public static String getDurationBreakdown(long diff) {
        // Negative input is rejected; zero is accepted and formats as "less than one minute".
        if (diff < 0) {
            throw new IllegalArgumentException("Duration must be greater than zero!");
        }

        // Each unit is taken off the remainder before the next is computed, e.g. 90061000 ms gives
        // 1 day, leaving 3661000, then 1 hour, leaving 61000, then 1 minute, so the result is "1 d
        // 1 hr 1 min"; leftover seconds are dropped.
        long days = TimeUnit.MILLISECONDS.toDays(diff);
        diff -= TimeUnit.DAYS.toMillis(days);
        long hours = TimeUnit.MILLISECONDS.toHours(diff);
        diff -= TimeUnit.HOURS.toMillis(hours);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
        diff -= TimeUnit.MINUTES.toMillis(minutes);

        StringBuilder sb = new StringBuilder(64);
        // Zero units are skipped, so 2 hours exactly gives "2 hr " with a trailing space.
        if (days != 0) {
            sb.append(days);
            sb.append(" d ");
        }
        if (hours != 0) {
            sb.append(hours);
            sb.append(" hr ");
        }
        if (minutes != 0) {
            sb.append(minutes);
            sb.append(" min");
        }

        if (days == 0 && hours == 0 && minutes == 0) {
            sb.append("less than one minute");
        }

        // Any duration over 31 days replaces the whole text with "Indefinitely".
        if (days > 31) {
            sb.replace(0, sb.length(), "Indefinitely");
        }

        return (sb.toString());
    }

    /**
     * Find the saved lat long of the external job with the given id
     */
    public static LatLng getExternalJobLocation(long id) {
        // An id of 0 is treated as having no saved location.
        if (id == 0) {
            return null;
        }

        // Gson returns null for a null JSON string, so an absent key yields null and the lookup
        // falls through to null.
        List<RealmExternalJobLocation> externalJobsLocation = new Gson()
                .fromJson(getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).getString("externalJobsLocation", null),
                        new TypeToken<ArrayList<RealmExternalJobLocation>>(){}.getType());
        if (externalJobsLocation != null) {
            // Entries are kept in the order they were saved, so when one id was saved more than
            // once, the earliest entry's location is returned.
            for (RealmExternalJobLocation job : externalJobsLocation) {
                if (job.getId() == id) {
                    return job.getLatlong();
                }
            }
        }
        return null;
    }

    private static ArrayList<RealmExternalJobLocation> getAllExternalJobLocation() {
        return new Gson()
                .fromJson(getContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).getString("externalJobsLocation", null),
                        new TypeToken<ArrayList<RealmExternalJobLocation>>(){}.getType());
    }

    /**
     * Appends a new entry every call without looking for an existing one with the same id, then
     * rewrites the whole list as JSON.
     */
    public static void saveExternalJobLocation(long id, LatLng location) {
        RealmExternalJobLocation externalJobLocation = new RealmExternalJobLocation(id, location);
        List<RealmExternalJobLocation> allExternalJobsLocation = getAllExternalJobLocation();
        if (allExternalJobsLocation != null) {
            allExternalJobsLocation.add(externalJobLocation);
        } else {
            allExternalJobsLocation = new ArrayList<>();
            allExternalJobsLocation.add(externalJobLocation);
        }

        putStringValueWithKey("externalJobsLocation",
                new Gson().toJson(allExternalJobsLocation));
    }

    /**
     * Find the active sessions prioritizing realm session over my sessions list provided from server
     */
    public static void checkActiveRequests(final ApplicationScreen applicationScreen) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // Active means status 1; sorting by requestDate ascending makes first() the earliest
            // active request.
            RealmResults<RealmRequest> realmActiveRequests = realm
                    .where(RealmRequest.class)
                    .equalTo("status", 1)
                    .sort("requestDate", Sort.ASCENDING)
                    .findAll();
            final int numberOfActiveRequestsInRealm = realmActiveRequests.size();
            if (numberOfActiveRequestsInRealm > 0) {
                RealmRequest realmFilledRequest = realmActiveRequests.first();
                // Copies only id, date, status and job position from the Realm object into a plain
                // Request before handing it to the screen.
                Request request = new Request();
                request.setRequestId(realmFilledRequest.getId());
                request.setRequestDate(realmFilledRequest.getRequestDate());
                request.setStatusType(realmFilledRequest.getStatus());
                request.setJobPosition(realmFilledRequest.getJobPosition());

                applicationScreen.startJobDetailsActivity(request);
            } else {
                RealmResults<RealmRequest> realmRequestsTotal = realm
                        .where(RealmRequest.class)
                        .findAll();
                final int numberOfTotalRequestsInRealm = realmRequestsTotal.size();
                // The screen's list and the server are consulted only when Realm holds no requests
                // at all; if Realm has requests but none active, nothing is opened.
                if (numberOfTotalRequestsInRealm == 0) {
                    final List<Request> myRequests = applicationScreen.getMyRequests();
                    if (myRequests != null && myRequests.size() > 0) {
                        searchForActiveSession(applicationScreen, myRequests);
                    } else {
                        // The refresh is asynchronous, so its callback runs after this method
                        // returns and after Realm is closed; it uses only the returned list, not
                        // Realm.
                        refreshMySessions(new RefreshRequestCallback() {
                            @Override
                            public void onSuccess(List<Request> requestList) {
                                searchForActiveSession(applicationScreen, requestList);
                            }
                        });
                    }
                }
            }
        } finally {
            // Closing in finally releases the Realm instance even if a query or the screen call
            // throws.
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * Sorts the given list in place by request date, earliest first, then opens the first request
     * with status 1; if none has that status, nothing is opened.
     */
    private static void searchForActiveSession(ApplicationScreen applicationScreen, List<Request> requestList) {
        Collections.sort(requestList, new Comparator<Request>() {
            @Override
            public int compare(Request lhs, Request rhs) {
                return lhs.getRequestDateTime().compareTo(rhs.getRequestDateTime());
            }
        });

        for (Request request : requestList) {
            if (request.getStatusType() == 1) {
                applicationScreen.startJobDetailsActivity(request);
                break;
            }
        }
    }

    /**
     * Insert a list of Request models in the local Realm database.
     *
     * @param mRequestList List of Request models.
     */
    public static void saveOrUpdateAll(List<Request> mRequestList) {
        // Delegates persistence to each Request's own saveOrUpdate; an empty list does nothing.
        for (Request request : mRequestList) {
            request.saveOrUpdate();
        }
    }

    static void deleteAllRealmRequests() {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            // The query runs outside the transaction, but the delete must run inside
            // executeTransaction because Realm allows writes only within a transaction.
            final RealmResults results = realm.where(RealmRequest.class).findAll();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    results.deleteAllFromRealm();
                }
            });
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
    }

    /**
     * A null argument is ignored, keeping the previous configuration; otherwise the new one
     * becomes the shared field and is persisted through its own save().
     */
    public static void setConfigInfo(ConfigInfo configInfo) {
        if (configInfo != null) {
            DataManager.configInfo = configInfo;
            configInfo.save();
        }
    }

    private static void refreshMySessions(final RefreshRequestCallback refreshRequestCallback) {
        HashMap<String, Object> baseParams = new HashMap<>();
        // Requests the user's list with count 0 and scope_type 1; the server decides what those
        // values return.
        baseParams.put("count", 0);
        baseParams.put("scope_type", 1);

        Server.getInstance().getMyRequests(
                UserAuth.getAuthToken(appContext.getContext()),
                baseParams).enqueue(new Callback<RequestsResponse>() {
            @Override
            public void onResponse(@NonNull Call<RequestsResponse> call, @NonNull Response<RequestsResponse> response) {
                // The callback fires only for a successful response with a body; HTTP errors and
                // network failures are dropped silently, so the caller is never notified.
                if (response.isSuccessful() && response.body() != null) {
                    List<Request> mRequests = new RequestListParser().createRequestList(response.body().getRequestList());
                    refreshRequestCallback.onSuccess(mRequests);
                }
            }

            @Override
            public void onFailure(@NonNull Call<RequestsResponse> call, @NonNull Throwable t) {}
        });
    }

    public static int getRandomInt() {
        // nextInt(15000) gives 0 to 14999, so the result lies from 5000 to 19999 inclusive.
        return new Random().nextInt(15000) + 5000;
    }

    private interface RefreshRequestCallback {
        void onSuccess(List<Request> requestList);
    }

}
