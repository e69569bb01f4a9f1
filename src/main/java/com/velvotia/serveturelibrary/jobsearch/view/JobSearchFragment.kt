package com.velvotia.serveturelibrary.jobsearch.view

import android.content.res.ColorStateList
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvotia.serveturelibrary.R
import com.velvotia.serveturelibrary.dynamic.model.dynamicFields.DynamicField
import com.velvotia.serveturelibrary.jobsearch.adapter.SearchAdapter
import com.velvotia.serveturelibrary.jobsearch.model.FilterCategory
import com.velvotia.serveturelibrary.jobsearch.model.FilterType
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchItem
import com.velvotia.serveturelibrary.jobsearch.presenter.LoginSelectPresenter
import com.velvotia.serveturelibrary.jobsearch.screen.JobSearchScreen
import com.velvotia.serveturelibrary.jobsearch.screen.MainSearchScreen
import com.velvotia.serveturelibrary.model.City
import com.velvotia.serveturelibrary.model.response.ConfigInfo
import com.velvotia.serveturelibrary.util.asVisibility

/**
 * Runs the job search for the host's search field and lists the results. The host activity opens a
 * result (SearchAdapter.OnListItemInteractionListener) and supplies the device location
 * (MainSearchScreen).
 */
class JobSearchFragment : Fragment(), JobSearchScreen {

    private lateinit var presenter: LoginSelectPresenter
    private var adapter: SearchAdapter? = null
    private var loading: ProgressBar? = null
    private var noResult: TextView? = null
    private var searchView: AutoCompleteTextView? = null
    private var colors: IntArray? = null
    private var radius: Int? = null
    private var maxRadius: Int? = null
    private var zipCode = 0
    private var location: Location? = null
    private var filterCity: City? = null
    private var filterCategory: FilterCategory? = null
    private var dynamicFilters: List<DynamicField>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = LoginSelectPresenter(requireActivity().application)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_job_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = SearchAdapter(activity as? SearchAdapter.OnListItemInteractionListener)
        view.requireViewById<RecyclerView>(R.id.js_results).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@JobSearchFragment.adapter
        }
        loading = view.requireViewById(R.id.js_loading)
        noResult = view.requireViewById(R.id.js_no_result)
        applyColors()

        presenter.addView(this)
        if (ConfigInfo.isDynamicJSEnabled()) presenter.setUpDynamicFilter()

        arguments?.let { if (it.getBoolean("iszipcode")) zipCode = it.getInt("zipcode") }
        val startLocation = location ?: (activity as? MainSearchScreen)?.getMyCurrentLocation()
        when {
            zipCode > 0 -> searchByZip()
            startLocation != null -> getJobsByLocation(startLocation)
            else -> search()
        }
    }

    override fun onDestroyView() {
        presenter.removeView()
        adapter = null
        loading = null
        noResult = null
        super.onDestroyView()
    }

    fun setDefaultAndMaxRadius(defaultRadius: Int, maxRadius: Int) {
        radius = defaultRadius
        this.maxRadius = maxRadius
    }

    /**
     * The host's search field starts a search from its keyboard action or a picked suggestion.
     */
    fun setCustomColors(searchView: AutoCompleteTextView, primaryColor: Int, secondaryColor: Int, backgroundColor: Int, textColor: Int) {
        this.searchView = searchView
        colors = intArrayOf(primaryColor, secondaryColor, backgroundColor, textColor)
        searchView.setOnEditorActionListener { _, _, _ ->
            search()
            true
        }
        searchView.setOnItemClickListener { _, _, _, _ -> search() }
        applyColors()
    }

    fun getJobsByLocation(location: Location) {
        this.location = location
        if (view == null) return
        presenter.setCurrentLocation(location)
        search()
    }

    /**
     * A new search address drops the city filter; the search for it is already running. Other
     * filters are applied to the current results.
     */
    fun filterModified(filterType: FilterType, value: Any?) {
        if (filterType == FilterType.SEARCH_ADDRESS) {
            filterCity = null
            return
        }
        when (value) {
            is City -> filterCity = value
            is FilterCategory -> filterCategory = value
        }
        applyFilters()
    }

    fun setZipCode(zipCode: Int) {
        this.zipCode = zipCode
        if (view != null) searchByZip()
    }

    fun clearFilters(showAll: Boolean) {
        filterCity = null
        filterCategory = null
        if (showAll && view != null) showJobs(presenter.searchList.toList())
    }

    fun stopTasks() {
        if (::presenter.isInitialized) presenter.removeView()
    }

    private fun searchByZip() {
        presenter.setCurrentLocationByZip(zipCode) {
            presenter.currentLocation?.let { location = it }
            search()
        }
    }

    private fun search() {
        if (view == null) return
        val text = searchView?.text?.toString()?.trim().orEmpty().ifEmpty { ALL_JOBS }
        val distance = (radius ?: presenter.getDefaultSearchRadius()).coerceAtMost(maxRadius ?: presenter.getMaxSearchRadius())
        showLoading()
        noResult?.visibility = View.GONE
        if (presenter.isBold()) {
            presenter.getBoldJobs(filterCity, null, distance, null, text.takeIf { it != ALL_JOBS }, false, false)
        } else {
            presenter.getJobs(0, PAGE_SIZE, 0, COUNTRY_CODE_US, distance, text, location?.latitude, location?.longitude,
                zipCode.takeIf { it > 0 }, false, null, filterCity, false, false, dynamicFilters)
        }
    }

    private fun applyFilters() {
        if (presenter.isBold()) {
            search()
        } else {
            presenter.filterList(null, filterCity, radius, null, filterCategory, null, location)
        }
    }

    private fun applyColors() {
        val (primary, secondary, background, text) = colors ?: return
        view?.setBackgroundColor(background)
        loading?.indeterminateTintList = ColorStateList.valueOf(primary)
        noResult?.setTextColor(secondary)
        searchView?.setTextColor(text)
    }

    private fun showJobs(jobs: List<JobSearchItem>, loadingMore: Boolean = false) {
        adapter?.setItems(jobs)
        loading?.visibility = loadingMore.asVisibility()
        noResult?.visibility = (jobs.isEmpty() && !loadingMore).asVisibility()
    }

    override fun loadJobs(externalJobs: List<JobSearchItem>?) {
        showJobs(externalJobs.orEmpty())
    }

    override fun loadDoses(doses: List<JobSearchItem>, hasMore: Boolean) {
        val jobs = doses.toList()
        activity?.runOnUiThread { showJobs(jobs, hasMore) }
    }

    override fun filterList(filteredExternalJobs: List<JobSearchItem>, markerClicked: Boolean) {
        showJobs(filteredExternalJobs)
    }

    override fun changeListByClosest(changedListByClosest: List<JobSearchItem>) {
        showJobs(changedListByClosest)
    }

    override fun showNoResult() {
        showJobs(emptyList())
    }

    override fun showLoading() {
        loading?.visibility = View.VISIBLE
    }

    override fun showBottomSheetLoading() {
        showLoading()
    }

    override fun hideLoading() {
        loading?.visibility = View.GONE
    }

    override fun showMessage(message: String) {
        hideLoading()
        context?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
    }

    override fun saveSearch() {
        searchView?.text?.toString()?.let { presenter.saveSearch(it) }
    }

    override fun setAutoCompleteItems(items: List<String>) {
        val context = context ?: return
        searchView?.setAdapter(ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, items))
    }

    override fun hideSearchBar() {
        (activity as? JobSearchScreen)?.hideSearchBar()
    }

    override fun setupDynamicFilters(dynamicList: List<DynamicField>) {
        dynamicFilters = dynamicList
    }

    /**
     * The apply button belongs to the host, whose own presenter supplies its URL.
     */
    override fun setApplyButtonUrl(applyUrl: String, applyExternalBrowser: Boolean) {}

    companion object {
        private const val ALL_JOBS = "All Jobs"
        private const val PAGE_SIZE = 200
        private const val COUNTRY_CODE_US = 840
    }
}
