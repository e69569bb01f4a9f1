/*
 * Holds the items UserProfile.createFromProfileInfoResponse walks; the list is null when
 * profile_info is absent.
 */
package com.velvotia.serveturelibrary.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProfileInfoResponse extends BaseResponse {

    @SerializedName("profile_info")
    private List<ProfileInfo> profileInfo;

    public List<ProfileInfo> getProfileInfo() {
        return profileInfo;
    }
}
