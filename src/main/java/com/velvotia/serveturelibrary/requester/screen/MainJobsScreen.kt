/*
 * Receives each loaded page of job order reports with its sort field, date and total, along with
 * the loading state.
 */
package com.velvotia.serveturelibrary.requester.screen

import com.velvotia.serveturelibrary.model.requester.job.JobOrderReports
import org.threeten.bp.LocalDateTime

interface MainJobsScreen {
    fun loadData(data: List<JobOrderReports>, fieldId: Int, asOfDate: LocalDateTime, increasePage: Boolean, totalCount: Int?)
    fun showLoading()
    fun hideLoading()
}
