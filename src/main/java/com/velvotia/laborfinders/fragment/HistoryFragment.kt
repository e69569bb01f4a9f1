/*
 * Builds a plain white ListView in code, with no layout file, from the search texts the host
 * activity returns. A host that is not a LoginSelectActivity, or one with no history, gives an
 * empty list.
 */
package com.velvotia.laborfinders.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.velvotia.laborfinders.activity.LoginSelectActivity

/**
 * The saved job searches of the host LoginSelectActivity, newest first. A tapped one is searched
 * again.
 */
class HistoryFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val searches = (activity as? LoginSelectActivity)?.getHistoryList().orEmpty().map { it.searchText }
        return ListView(requireContext()).apply {
            setBackgroundColor(Color.WHITE)
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, searches)
            // The row is looked up by position in the same list the adapter shows, so the tapped
            // row and the text searched again are the same entry.
            setOnItemClickListener { _, _, position, _ -> (activity as? LoginSelectActivity)?.searchHistoryItem(searches[position]) }
        }
    }
}
