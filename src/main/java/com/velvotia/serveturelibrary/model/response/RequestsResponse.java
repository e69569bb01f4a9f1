/*
 * Adds the request list to the inherited success flag and message; it is null when request_list is
 * missing.
 */
package com.velvotia.serveturelibrary.model.response;

import com.google.gson.annotations.SerializedName;
import com.velvotia.serveturelibrary.model.Request;

import java.util.List;

public class RequestsResponse extends BaseResponse {

    @SerializedName("request_list")
    private List<Request> requestList;

    public List<Request> getRequestList() {
        return requestList;
    }
}
