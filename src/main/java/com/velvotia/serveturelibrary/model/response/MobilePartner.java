package com.velvotia.serveturelibrary.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * An outside partner of the app, with its settings as parsed JSON (numbers are Doubles, objects
 * are maps and arrays are lists).
 */
public class MobilePartner {

    @SerializedName("partner_id")
    private int partnerId;
    @SerializedName("partner_info")
    private Map<String, Object> partnerInfo;

    public int getPartnerId() {
        return partnerId;
    }

    public Map<String, Object> getPartnerInfo() {
        return partnerInfo;
    }

}
