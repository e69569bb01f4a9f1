package com.velvotia.serveturelibrary.model.response;

/**
 * The success flag and message every answer of the main server carries.
 */
public class BaseResponse {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
