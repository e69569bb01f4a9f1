/*
 * Wraps one Request and reads its status and workers through it, adding defaults for the screens.
 * These are an empty name when no worker is accepted and a localized worker count.
 */
package com.velvotia.serveturelibrary.model;

import com.velvotia.serveturelibrary.util.LanguageManager;

import java.util.List;

/**
 * Reads a request's status and its workers for the requester's screens.
 */
public class RequestManager {

    private final Request request;

    public RequestManager(Request request) {
        this.request = request;
    }

    public Request getRequest() {
        return request;
    }

    public int getStatus() {
        return request.getStatusType();
    }

    public List<Interpreter> getInterpreters() {
        return request.getInterpreters();
    }

    public Interpreter getAcceptedInterpreter() {
        return request.getInterpreter();
    }

    public String getAcceptedInterpreterName() {
        Interpreter accepted = getAcceptedInterpreter();
        // A null worker and a null name both give an empty string.
        return accepted == null || accepted.getName() == null ? "" : accepted.getName();
    }

    public String getAvailableInterpretersText() {
        List<Interpreter> interpreters = getInterpreters();
        // A null list counts as 0, and the count goes to the text entry as a string.
        return LanguageManager.getInstance().getString("request_possible_interpreters_text",
                String.valueOf(interpreters == null ? 0 : interpreters.size()));
    }
}
