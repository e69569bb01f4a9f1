/*
 * Gson reads the per-user settings into the instance fields, and save() writes the whole object
 * back as JSON under "config_info" through DataManager. Every static switch goes through
 * appSettings(), which parses the current app settings afresh on each call, so the flags follow
 * the latest initial data at the cost of a parse each time. saveHideAddress() joins both parts: it
 * copies the hide flags into the shared DataManager.configInfo and persists it.
 */
package com.velvotia.serveturelibrary.model.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.velvotia.serveturelibrary.jobsearch.server.dynamicJS.DynamicJSFilter;
import com.velvotia.serveturelibrary.util.Config;
import com.velvotia.serveturelibrary.util.DataManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's configuration from the server: address hiding and the check-in and check-out radii
 * (metres) and check-in buffer (minutes). The static flags are read from the "app_settings" general
 * data of the initial data.
 */
public class ConfigInfo {

    /**
     * Static, so Gson skips it by default: save() never writes it and parsing never fills it.
     */
    public static List<DynamicJSFilter> dynamicJSFilters;

    @SerializedName("hide_address")
    private boolean hideAddress;
    @SerializedName("super_hide_address")
    private boolean superHideAddress;
    /**
     * Gson builds ConfigInfo through its no-argument constructor, so these initial values stay
     * when a key is missing: no checkin_radius gives 200.
     */
    @SerializedName("checkin_radius")
    private int checkinRadius = 200;
    @SerializedName("checkout_radius")
    private int checkoutRadius = 200;
    @SerializedName("checkin_radius_buffer")
    private int checkinRadiusBuffer = 30;

    public boolean isHideAddress() {
        return hideAddress;
    }

    public boolean isSuperHideAddress() {
        return superHideAddress;
    }

    public int getCheckinRadius() {
        return checkinRadius;
    }

    public int getCheckoutRadius() {
        return checkoutRadius;
    }

    public int getCheckinRadiusBuffer() {
        return checkinRadiusBuffer;
    }

    public void save() {
        DataManager.putStringValueWithKey("config_info", new Gson().toJson(this));
    }

    /**
     * Copies "hide_address" and "super_hide_address" from the app settings, where set, into the
     * current configuration and saves it.
     */
    public static void saveHideAddress() {
        // Parsed once here; a value counts only when it is a JSON boolean, so "true" as a string
        // leaves the flag as it was.
        Map<String, Object> settings = appSettings();
        if (settings.get("hide_address") instanceof Boolean) {
            DataManager.configInfo.hideAddress = (Boolean) settings.get("hide_address");
        }
        if (settings.get("super_hide_address") instanceof Boolean) {
            DataManager.configInfo.superHideAddress = (Boolean) settings.get("super_hide_address");
        }
        // Saves even when neither flag changed.
        DataManager.configInfo.save();
    }

    public static boolean shouldShowExternalBrowser() {
        return appSetting("apply_url_external_browser", false);
    }

    public static boolean isDynamicJSEnabled() {
        return appSetting("dynamic_js_enabled", false);
    }

    public static boolean shouldShowDate() {
        return appSetting("js_show_date", true);
    }

    public static boolean shouldShowTime() {
        return appSetting("js_show_time", true);
    }

    public static boolean shouldShowRemoveSubmissionButtonJS() {
        return appSetting("js_show_remove_submission_button", true);
    }

    public static boolean shouldUserNameAsEmail() {
        return appSetting("username_as_email", false);
    }

    /**
     * The app setting under the key, e.g. "call", "text" or "both"; null when not set.
     */
    public static String getContactButtonDisplayType(String key) {
        // Any type is turned to text; Gson parses a JSON number into a Double, so 1 gives "1.0".
        Object value = appSettings().get(key);
        return value == null ? null : value.toString();
    }

    private static boolean appSetting(String key, boolean defaultValue) {
        Object value = appSettings().get(key);
        // Anything but a JSON boolean, including a missing key, yields the default:
        // "js_show_date": "no" still gives true.
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static Map<String, Object> appSettings() {
        InitialData initialData = Config.getInstance().getDefaultInitialDataResponse();
        GeneralData settings = initialData == null ? null : initialData.getGeneralName("app_settings");
        // No initial data, no app_settings entry or empty content each give a new empty map, so
        // every lookup simply misses.
        if (settings == null || settings.getData_content() == null || settings.getData_content().isEmpty()) {
            return new HashMap<>();
        }
        return new Gson().fromJson(settings.getData_content(), new TypeToken<Map<String, Object>>() {}.getType());
    }
}
