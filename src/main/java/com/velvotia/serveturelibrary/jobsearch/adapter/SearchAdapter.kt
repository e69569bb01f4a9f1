/*
 * Shows job-search results as two-line list rows and passes a tapped row to the listener. setItems
 * replaces the whole backing list and redraws every row. Each bind writes the title and a details
 * line built from the item's location and distance.
 */
package com.velvotia.serveturelibrary.jobsearch.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchItem
import com.velvotia.serveturelibrary.model.Request

class SearchAdapter(private val listener: OnListItemInteractionListener?) : RecyclerView.Adapter<SearchAdapter.ViewHolder>() {

    interface OnListItemInteractionListener {
        fun startJobDetailsActivity(request: Request)
        fun startJobSearchDetailsActivity(item: JobSearchItem)
    }

    /**
     * The adapter's own copy: setItems clears and refills it, so later changes to the caller's
     * list do not show here.
     */
    private val items = ArrayList<JobSearchItem>()

    fun setItems(list: List<JobSearchItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_2, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.title.text = item.getJobTitle()
        // Joins a non-empty location and a distance in miles with a dot, e.g. "Austin, TX · 12
        // mi"; a missing part is left out, so with neither the line is empty.
        holder.details.text = listOfNotNull(
            item.getLocationString()?.takeIf { it.isNotEmpty() },
            item.getDistance()?.let { "$it mi" }
        ).joinToString(" · ")
        // With a null listener a tap does nothing.
        holder.itemView.setOnClickListener { listener?.startJobSearchDetailsActivity(item) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * simple_list_item_2 provides both text1 and text2, so these lookups find their views.
         */
        val title: TextView = view.requireViewById(android.R.id.text1)
        val details: TextView = view.requireViewById(android.R.id.text2)
    }
}
