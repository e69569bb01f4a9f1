/*
 * setList starts a fresh list and updateList appends pages; each row shows position, location and
 * one date. Binding the last row asks the listener for the next page, and pagedAtSize limits that
 * to once per list size.
 */
package com.velvotia.serveturelibrary.requester.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvotia.serveturelibrary.R
import com.velvotia.serveturelibrary.model.requester.job.JobOrderReports
import com.velvotia.serveturelibrary.util.LanguageManager

/**
 * Job order reports, each showing the date the list is sorted by (0 submit date, 1 start date).
 * Reaching the last row asks for the next page while fewer than totalCount reports are shown.
 */
class JobsAdapter(private val listener: JobsClickListener) : RecyclerView.Adapter<JobsAdapter.ViewHolder>() {

    interface JobsClickListener {
        fun onJobReportClicked(item: JobOrderReports)
        fun onPage()
    }

    private val items = ArrayList<JobOrderReports>()
    private var totalCount: Int? = null
    private var selectedType = 0
    /**
     * List size at the last onPage call; -1 means none yet, and setList resets it so a new list
     * can page again.
     */
    private var pagedAtSize = -1

    fun setList(data: List<JobOrderReports>, totalCount: Int?, selectedType: Int) {
        items.clear()
        pagedAtSize = -1
        updateList(data, totalCount, selectedType)
    }

    fun updateList(data: List<JobOrderReports>, totalCount: Int?, selectedType: Int) {
        // Appends rather than replaces, so each page extends the list; totalCount and the sort
        // type take the newest values.
        items.addAll(data)
        this.totalCount = totalCount
        this.selectedType = selectedType
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_job_report, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.jobPosition.text = item.jobPosition
        holder.location.text = item.location
        // Any type other than 1 shows the submit date; a missing date leaves the text ending after
        // the colon.
        holder.date.text = if (selectedType == 1) {
            "${LanguageManager.getInstance().getString("requester_job_orders_sort_by_start_date")}: ${item.startDate.orEmpty()}"
        } else {
            "${LanguageManager.getInstance().getString("requester_job_orders_sort_by_submit_date")}: ${item.submitDate.orEmpty()}"
        }
        holder.itemView.setOnClickListener { listener.onJobReportClicked(item) }

        // With 20 of 45 rows, binding row 19 sets pagedAtSize to 20 and pages once, and rebinding
        // it does nothing; at 40 rows row 39 pages again; at 45 paging stops. A null totalCount
        // counts as 0 and never pages.
        if (position == items.size - 1 && items.size < (totalCount ?: 0) && pagedAtSize != items.size) {
            pagedAtSize = items.size
            listener.onPage()
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * requireViewById throws when the row layout lacks the id.
         */
        val jobPosition: TextView = view.requireViewById(R.id.job_report_position)
        val location: TextView = view.requireViewById(R.id.job_report_location)
        val date: TextView = view.requireViewById(R.id.job_report_date)
    }
}
