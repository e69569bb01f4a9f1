/*
 * Gson fills the private fields straight from the login answer, mapping snake_case keys through
 * the annotations, and the getters only read them back. Missing keys leave numbers at 0, flags
 * false and references null, so an answer without success reads as a failed login.
 */
package com.velvotia.serveturelibrary.model.response;

import com.google.gson.annotations.SerializedName;
import com.velvotia.serveturelibrary.model.StratusLocation;

import java.util.List;

/**
 * Answer to the login call: the session, the user's type and ids, and where the user goes next.
 */
public class LoginResponse {

    private boolean success;

    private String message;

    private String token;

    @SerializedName("user_type")
    private int userType;

    @SerializedName("employee_id")
    private String employeeId;

    @SerializedName("is_provider")
    private boolean provider;

    @SerializedName("user_status")
    private int userStatus;

    @SerializedName("is_staff_worker")
    private boolean staffWorker;

    /**
     * False unless the answer sends is_first_login as true.
     */
    @SerializedName("is_first_login")
    private boolean firstLogin;

    /**
     * Read by Gson under the same key name; null when the answer carries no locations.
     */
    private List<StratusLocation> locations;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public int getUserType() {
        return userType;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public boolean isProvider() {
        return provider;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public boolean isStaffWorker() {
        return staffWorker;
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public List<StratusLocation> getLocations() {
        return locations;
    }
}
