package com.velvotia.serveturelibrary.model;

import com.google.gson.JsonElement;
import com.velvotia.serveturelibrary.model.response.ProfileInfo;
import com.velvotia.serveturelibrary.model.response.ProfileInfoResponse;

/**
 * A user's profile, as far as it is known.
 */
public class UserProfile {

    private String firstName;
    private String lastName;
    private String phone;
    private String profilePhoto;
    private String extEmployeeId;

    private UserProfile() {
    }

    /**
     * A user known only by the employee id of the outside staffing system; an empty id counts as
     * none.
     */
    public UserProfile(String extEmployeeId) {
        this.extEmployeeId = extEmployeeId == null || extEmployeeId.isEmpty() ? null : extEmployeeId;
    }

    /**
     * Reads the items named first_name, last_name, mobile_phone and profile_picture; items with a
     * null value are skipped.
     */
    public static UserProfile createFromProfileInfoResponse(ProfileInfoResponse response) {
        UserProfile user = new UserProfile();
        if (response != null && response.getProfileInfo() != null) {
            for (ProfileInfo info : response.getProfileInfo()) {
                JsonElement data = info.getData();
                if (info.getName() == null || data == null || data.isJsonNull()) {
                    continue;
                }
                switch (info.getName()) {
                    case "first_name": user.firstName = data.getAsString(); break;
                    case "last_name": user.lastName = data.getAsString(); break;
                    case "mobile_phone": user.phone = data.getAsString(); break;
                    case "profile_picture": user.profilePhoto = data.getAsString(); break;
                }
            }
        }
        return user;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getExtEmployeeId() {
        return extEmployeeId;
    }
}
