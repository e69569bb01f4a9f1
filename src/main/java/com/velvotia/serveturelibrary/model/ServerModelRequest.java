package com.velvotia.serveturelibrary.model;

import com.velvotia.serveturelibrary.model.response.BaseResponse;

/**
 * The server's answer carrying one request.
 */
public class ServerModelRequest extends BaseResponse {

    private Request request;

    public Request createRequest() {
        return request;
    }
}
