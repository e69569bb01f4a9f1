/*
 * Contract for a screen that can open a request's job details and supply the user's own requests.
 */
package com.velvotia.serveturelibrary.accessories;

import com.velvotia.serveturelibrary.model.Request;

import java.util.List;

public interface ApplicationScreen {
    void startJobDetailsActivity(Request request);

    List<Request> getMyRequests();
}
