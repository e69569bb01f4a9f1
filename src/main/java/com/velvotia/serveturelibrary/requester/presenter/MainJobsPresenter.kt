/*
 * Requests job order reports from the server and hands each successful page to MainJobsScreen. The
 * setters store the defaults that getJobs falls back on; arguments passed to getJobs apply to that
 * call only and are not stored. The page counter moves only when a successful response arrives, so
 * a failed next-page request can simply be repeated.
 */
package com.velvotia.serveturelibrary.requester.presenter

import android.content.Context
import com.velvotia.serveturelibrary.model.serverRequest.JobOrderReportOrder
import com.velvotia.serveturelibrary.requester.screen.MainJobsScreen
import com.velvotia.serveturelibrary.server.Server
import com.velvotia.serveturelibrary.util.UserAuth
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

/**
 * Loads the requester's job order reports page by page. The stored as-of date and order apply
 * unless a call passes its own; the page advances only once the next page has arrived.
 */
class MainJobsPresenter(private val context: Context, private val screen: MainJobsScreen) {
    /**
     * The last page delivered; a next-page call asks for this number plus one.
     */
    private var currentPage = 1
    private var currentOrder = JobOrderReportOrder(false, 5)
    private var currentAsOfDate: LocalDateTime = LocalDateTime.now()

    fun setPageNumber(pageNumber: Int) {
        currentPage = pageNumber
    }

    fun setLocalOrderBy(orderBy: JobOrderReportOrder) {
        currentOrder = orderBy
    }

    fun setLocalAsOfDateTime(asOfDate: LocalDateTime) {
        currentAsOfDate = asOfDate
    }

    fun getJobs(asOfDate: LocalDateTime? = null, orderBy: JobOrderReportOrder? = null, increasePage: Boolean) {
        val date = asOfDate ?: currentAsOfDate
        val order = orderBy ?: currentOrder
        // Example: with currentPage 1, increasePage asks for page 2, and currentPage becomes 2
        // only after that page loads. Two calls made before it arrives both ask for page 2.
        val page = if (increasePage) currentPage + 1 else currentPage
        val body = mapOf<String, Any>(
            "as_of_date" to date.format(SERVER_DATE),
            "order_by" to order,
            "page" to page,
            "page_size" to PAGE_SIZE
        )
        screen.showLoading()
        Server.getInstance().getJobOrderReports(UserAuth.getAuthToken(context), body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                screen.hideLoading()
                val reports = response.body()
                // A non-2xx status or an empty body only hides the loader; the screen gets no
                // data.
                if (response.isSuccessful && reports != null) {
                    currentPage = page
                    screen.loadData(reports.jobOrderReports.orEmpty(), order.fieldId, date, increasePage, reports.totalCount)
                }
            }, { error ->
                screen.hideLoading()
                error.printStackTrace()
            })
    }

    companion object {
        private const val PAGE_SIZE = 10
        private val SERVER_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    }
}
