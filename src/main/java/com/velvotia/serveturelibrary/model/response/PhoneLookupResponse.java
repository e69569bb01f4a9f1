package com.velvotia.serveturelibrary.model.response;

/**
 * Answer to the phone-number lookup: whether an account has that number.
 */
public class PhoneLookupResponse extends BaseResponse {

    private boolean registered;

    public boolean isRegistered() {
        return registered;
    }
}
