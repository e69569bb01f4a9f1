package com.velvotia.serveturelibrary.jobsearch;

import java.util.Map;

/**
 * The filters of one job search: the parameters sent to the server, and those applied on the
 * device afterwards (pay rate, keyword, default radius, reference city).
 */
public class FilterState {

    private final Map<String, Object> queryParameters;
    private final boolean showRemote;
    private final boolean closest;
    private final Map<String, Object> otherLocalFilters;

    public FilterState(Map<String, Object> queryParameters, boolean showRemote, boolean closest, Map<String, Object> otherLocalFilters) {
        this.queryParameters = queryParameters;
        this.showRemote = showRemote;
        this.closest = closest;
        this.otherLocalFilters = otherLocalFilters;
    }

    public Map<String, Object> getQueryParameters() {
        return queryParameters;
    }

    public Map<String, Object> getOtherLocalFilters() {
        return otherLocalFilters;
    }

    public boolean getClosest() {
        return closest;
    }

    @Override
    public String toString() {
        return "FilterState{queryParameters=" + queryParameters + ", showRemote=" + showRemote
                + ", closest=" + closest + ", otherLocalFilters=" + otherLocalFilters + "}";
    }
}
