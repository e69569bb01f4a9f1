/*
 * Filled through setters and sent under the Gson names request_id, cancelled and cancel_comment.
 */
package com.velvotia.serveturelibrary.model.serverRequest;

import com.google.gson.annotations.SerializedName;

/**
 * Body that ends a request, as cancelled or done.
 */
public class ServiceRequestCompletion {

    @SerializedName("request_id")
    private int requestId;
    private boolean cancelled;
    @SerializedName("cancel_comment")
    private String cancelComment;

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /**
     * One-way: an object where this is never called sends false, so the same body marks a request
     * done.
     */
    public void setCancelled() {
        cancelled = true;
    }

    public void setCancelComment(String cancelComment) {
        this.cancelComment = cancelComment;
    }
}
