package com.velvotia.serveturelibrary.model.response;

import com.google.gson.annotations.SerializedName;
import com.velvotia.serveturelibrary.model.requester.job.JobOrderReports;

import java.util.List;

/**
 * One page of job order reports, with the number of reports across all pages.
 */
public class JobOrderReportsResponse {

    @SerializedName("job_order_reports")
    private List<JobOrderReports> jobOrderReports;

    @SerializedName("total_count")
    private Integer totalCount;

    public List<JobOrderReports> getJobOrderReports() {
        return jobOrderReports;
    }

    public Integer getTotalCount() {
        return totalCount;
    }
}
