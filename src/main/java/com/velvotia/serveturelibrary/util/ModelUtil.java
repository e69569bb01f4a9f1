/*
 * Builds a new mutable request body map whose only entry is request_id, which callers can extend
 * with more fields.
 */
package com.velvotia.serveturelibrary.util;

import java.util.HashMap;

public class ModelUtil {

    public static HashMap<String, Object> getMapBody(int requestId) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("request_id", requestId);
        return body;
    }
}
