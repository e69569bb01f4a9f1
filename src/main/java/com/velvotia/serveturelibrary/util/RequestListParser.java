package com.velvotia.serveturelibrary.util;

import com.velvotia.serveturelibrary.model.Request;

import java.util.ArrayList;
import java.util.List;

public class RequestListParser {

    /**
     * A new, modifiable list of the server's requests; empty when the response holds none.
     */
    public List<Request> createRequestList(List<Request> requestList) {
        return requestList == null ? new ArrayList<>() : new ArrayList<>(requestList);
    }
}
