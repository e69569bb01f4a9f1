/*
 * Keeps the search origin in two fields, zipCode and location. A positive zipCode takes
 * precedence, and 0 means there is none. Every entry point ends in search(), which reads the live
 * filter views when it runs; the presenter answers through the JobSearchScreen overrides.
 * setCustomColors has to be called before the view is created for its colors to apply. Many
 * methods return early when the view is gone, because the presenter and the host may call back
 * after onDestroyView.
 */
package com.velvotia.serveturelibrary.jobsearch.view

import android.content.res.ColorStateList
import android.location.Location
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.velvotia.serveturelibrary.R
import com.velvotia.serveturelibrary.dynamic.model.dynamicFields.DynamicField
import com.velvotia.serveturelibrary.jobsearch.adapter.SearchAdapter
import com.velvotia.serveturelibrary.jobsearch.model.ExternalJobLocation
import com.velvotia.serveturelibrary.jobsearch.model.FilterCategory
import com.velvotia.serveturelibrary.jobsearch.model.FilterType
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchItem
import com.velvotia.serveturelibrary.jobsearch.presenter.LoginSelectPresenter
import com.velvotia.serveturelibrary.jobsearch.screen.JobSearchScreen
import com.velvotia.serveturelibrary.jobsearch.screen.MainSearchScreen
import com.velvotia.serveturelibrary.model.City
import com.velvotia.serveturelibrary.model.StratusLocation
import com.velvotia.serveturelibrary.model.response.ConfigInfo
import com.velvotia.serveturelibrary.util.asVisibility

/**
 * Runs the job search of the host's search field around the zip code or location the host gives,
 * and shows the results in a list and on the map. The filter panel's values go with each search,
 * and the located results are narrowed by them. The host opens a result
 * (SearchAdapter.OnListItemInteractionListener), supplies its location, the address picker, its
 * presenter and the list of a tapped map marker (MainSearchScreen), and saves the search and
 * takes the presenter's other calls (JobSearchScreen). Moving the map searches around its center.
 */
class JobSearchFragment : Fragment(), JobSearchScreen, OnMapReadyCallback {

    /**
     * Taken from the host when it offers one, so search state can outlive this fragment; otherwise
     * created in onCreate.
     */
    private lateinit var presenter: LoginSelectPresenter
    private var adapter: SearchAdapter? = null
    private var searchView: AutoCompleteTextView? = null
    private var colors: IntArray? = null
    /**
     * Host overrides set by setDefaultAndMaxRadius; when they are null, radius() falls back to the
     * presenter's values.
     */
    private var defaultRadius: Int? = null
    private var maxRadius: Int? = null
    /**
     * A positive value means search by this zip code; 0 means no zip code, and location is used
     * instead.
     */
    private var zipCode = 0
    /**
     * The search origin. It is set from the host, a picked place, the map's center or the zip
     * lookup, and it also centers the map.
     */
    private var location: Location? = null
    /**
     * These lists back the city and category spinners, whose position 0 is the "all" entry. Entry
     * i of a list therefore sits at spinner position i + 1.
     */
    private var cities: List<City> = emptyList()
    private var categories: List<FilterCategory> = emptyList()
    /**
     * Kept in the same order as the EditTexts in js_dynamic_filters, because search() pairs fields
     * and filters by index.
     */
    private var dynamicFilters: List<DynamicField> = emptyList()
    private var map: GoogleMap? = null
    /**
     * The last located results, kept so that markers can be drawn once the map is ready and looked
     * up when a marker is tapped.
     */
    private var jobsLocation: List<ExternalJobLocation> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is already attached in onCreate, so requireActivity works here. The
        // presenter is set before onViewCreated calls addView on it.
        presenter = host()?.getJobSearchPresenter() ?: LoginSelectPresenter(requireActivity().application)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_job_search, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The activity becomes the item listener only if it implements the interface; otherwise
        // null is passed.
        adapter = SearchAdapter(activity as? SearchAdapter.OnListItemInteractionListener)
        view.requireViewById<RecyclerView>(R.id.js_results).let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        view.requireViewById<View>(R.id.js_address).setOnClickListener { (activity as? MainSearchScreen)?.startPlacesActivity() }
        val panel = view.requireViewById<View>(R.id.js_filter_panel)
        view.requireViewById<View>(R.id.js_filters).setOnClickListener { panel.visibility = (panel.visibility != View.VISIBLE).asVisibility() }
        view.requireViewById<View>(R.id.js_apply_filters).setOnClickListener {
            panel.visibility = View.GONE
            search()
        }
        view.requireViewById<View>(R.id.js_show_all).setOnClickListener {
            presenter.showAllPois()
            narrow()
        }
        // Each of these filter controls is shown only when the presenter enables it. Hidden
        // controls still feed their current values into search().
        mapOf(
            R.id.js_pay to presenter.isShowPayenabledEnabled(), R.id.js_city to presenter.isShowCityEnabled(),
            R.id.js_closest to presenter.isShowClosestEnabled(), R.id.js_remote to presenter.isShowRemoteVisible()
        ).forEach { (id, shown) -> view.requireViewById<View>(id).visibility = shown.asVisibility() }
        (childFragmentManager.findFragmentById(R.id.js_map) as SupportMapFragment).getMapAsync(this)
        applyColors(view)

        // Registered before the first search below, so the presenter's answers reach this
        // fragment.
        presenter.addView(this)
        if (ConfigInfo.isDynamicJSEnabled()) presenter.setUpDynamicFilter()

        // The zip code is read only when "iszipcode" is true. requireArguments throws if the
        // fragment was created without arguments.
        zipCode = requireArguments().let { if (it.getBoolean("iszipcode")) it.getInt("zipcode") else 0 }
        location = host()?.getMyCurrentLocation()
        // A zip search first geocodes the code and searches from the callback. Otherwise the
        // host's location, which may be null, goes to the presenter and the search starts at once.
        if (zipCode > 0) {
            searchByZip()
        } else {
            presenter.setCurrentLocation(location)
            search()
        }
    }

    override fun onDestroyView() {
        // Runs before the references below are dropped, so the presenter stops addressing this
        // fragment's views.
        stopTasks()
        adapter = null
        map = null
        // The EditTexts these filters were paired with are gone; setupDynamicFilters rebuilds both
        // together.
        dynamicFilters = emptyList()
        super.onDestroyView()
    }

    /**
     * Only stored. The values take effect at the next search through radius().
     */
    fun setDefaultAndMaxRadius(defaultRadius: Int, maxRadius: Int) {
        this.defaultRadius = defaultRadius
        this.maxRadius = maxRadius
    }

    /**
     * Besides the colors, the host's search field starts a search from its keyboard action or a
     * picked suggestion.
     */
    fun setCustomColors(searchView: AutoCompleteTextView, primaryColor: Int, secondaryColor: Int, backgroundColor: Int, textColor: Int) {
        // Stored for search() and setAutoCompleteItems. The colors are applied only in
        // onViewCreated, so a call made after that stores them without showing them.
        this.searchView = searchView
        colors = intArrayOf(primaryColor, secondaryColor, backgroundColor, textColor)
        searchView.setOnEditorActionListener { _, _, _ ->
            search()
            // Returning true consumes every editor action, not only the search key.
            true
        }
        searchView.setOnItemClickListener { _, _, _, _ -> search() }
    }

    /**
     * A picked place or the map's center replaces the zip code.
     */
    fun getJobsByLocation(location: Location) {
        this.location = location
        zipCode = 0
        val view = view ?: return
        // Resets the city spinner, so a previously chosen city is not sent with the new place.
        filterModified(FilterType.SEARCH_ADDRESS, null)
        presenter.setCurrentLocation(location)
        // The order matters: currentAddress is read after setCurrentLocation. With no address
        // line, the label shows js_search_near.
        view.requireViewById<TextView>(R.id.js_address).text = presenter.currentAddress?.getAddressLine(0) ?: getString(R.string.js_search_near)
        search()
    }

    /**
     * The device's location, when it comes after the search began with neither a zip code nor a
     * location: the search runs again around it.
     */
    fun onLocationFound(location: Location) {
        // Ignored once a zip code or any location is set, so a late device fix does not replace a
        // place that was picked.
        if (zipCode == 0 && this.location == null) getJobsByLocation(location)
    }

    /**
     * A gesture move searches around the map's new center; a tapped marker narrows the list to
     * the jobs at its position, through the host.
     */
    override fun onMapReady(map: GoogleMap) {
        this.map = map
        presenter.setupOnMapMoveSearch(map, { getJobsByLocation(it) }) {}
        map.setOnMarkerClickListener { marker ->
            host()?.refreshListByCluster(jobsLocation.filter { it.latLng == marker.position })
            // Returning false lets the map also run its default marker behavior, which moves the
            // camera and shows the title.
            false
        }
        // Draws any results that arrived before the map was ready.
        showOnMap()
    }

    /**
     * A new search address drops the city filter.
     */
    fun filterModified(filterType: FilterType, value: Any?) {
        view?.requireViewById<Spinner>(R.id.js_city)?.setSelection(0)
    }

    fun setZipCode(zipCode: Int) {
        this.zipCode = zipCode
        if (view != null) searchByZip()
    }

    fun clearFilters(showAll: Boolean) {
        val view = view ?: return
        // With the radius field cleared, radius() falls back to the host or presenter default.
        listOf(R.id.js_pay, R.id.js_radius).forEach { view.requireViewById<EditText>(it).text.clear() }
        listOf(R.id.js_closest, R.id.js_remote).forEach { view.requireViewById<CheckBox>(it).isChecked = false }
        listOf(R.id.js_city, R.id.js_category).forEach { view.requireViewById<Spinner>(it).setSelection(0) }
        // Shows a copy of the presenter's full list without running the filters again.
        if (showAll) showJobs(presenter.searchList.toList())
    }

    /**
     * A presenter shared with the host goes back to the host's screen.
     */
    fun stopTasks() {
        // stopTasks is public and may be called before onCreate has set the presenter.
        if (!::presenter.isInitialized) return
        // When the presenter is shared, the activity must implement JobSearchScreen; the plain
        // cast throws ClassCastException otherwise.
        if (presenter === host()?.getJobSearchPresenter()) presenter.addView(activity as JobSearchScreen) else presenter.removeView()
    }

    /**
     * Null when the fragment is detached or the activity is not a MainSearchScreen.
     */
    private fun host() = activity as? MainSearchScreen

    private fun searchByZip() {
        showLoading()
        // location takes whatever the presenter's currentLocation holds when the callback runs,
        // and the search then uses it.
        presenter.setCurrentLocationByZip(zipCode) {
            location = presenter.currentLocation
            search()
        }
    }

    /**
     * Bold apps search by city or zip code; the others through the app's job-search backend.
     */
    private fun search() {
        val view = view ?: return
        // An empty field searches with the "All Jobs" sentinel; Bold searches turn it back into
        // null.
        val text = searchView?.text?.toString()?.trim().orEmpty().ifEmpty { ALL_JOBS }
        val dynamicFields = view.requireViewById<LinearLayout>(R.id.js_dynamic_filters)
        // Copies each field's text into its DynamicField by position, and a blank field becomes
        // null. The cast expects every child to be a TextView; the EditTexts added by
        // setupDynamicFilters are.
        dynamicFilters.forEachIndexed { i, field -> field.setValue((dynamicFields.getChildAt(i) as TextView).text.toString().trim().ifEmpty { null }) }
        showLoading()
        if (presenter.isBold()) {
            // The place for Bold is the chosen city, or else a City built from the zip code padded
            // to five digits with the current position (2134 becomes "02134"), or else null. The
            // same value goes in both place arguments.
            val near = city() ?: zipCode.takeIf { it > 0 }?.let { City(null, null, "%05d".format(it), location?.let { l -> LatLng(l.latitude, l.longitude) }) }
            presenter.getBoldJobs(near, near, radius(), pay(), text.takeIf { it != ALL_JOBS }, checked(R.id.js_closest), checked(R.id.js_remote))
        } else {
            // Always asks for the first page of 200 from offset 0. The zip code is sent only when
            // it is positive, and the coordinates are null without a location.
            presenter.getJobs(0, PAGE_SIZE, 0, COUNTRY_CODE_US, radius(), text, location?.latitude, location?.longitude, zipCode.takeIf { it > 0 },
                false, pay(), city(), checked(R.id.js_closest), checked(R.id.js_remote), dynamicFilters)
        }
    }

    /**
     * Throws without a view. search() checks the view first, and narrow() runs only from a click
     * handler or after loadResults' view check.
     */
    private fun field(id: Int) = requireView().requireViewById<TextView>(id).text.toString().trim()

    private fun checked(id: Int) = requireView().requireViewById<CheckBox>(id).isChecked

    /**
     * A blank or non-numeric pay field gives null.
     */
    private fun pay() = field(R.id.js_pay).toIntOrNull()

    /**
     * Uses the typed radius, else the host default, else the presenter default, capped at the host
     * maximum or else the presenter's. Example: a blank field with host default 50 and maximum 30
     * gives 30; a typed 10 gives 10.
     */
    private fun radius() = (field(R.id.js_radius).toIntOrNull() ?: defaultRadius ?: presenter.getDefaultSearchRadius())
        .coerceAtMost(maxRadius ?: presenter.getMaxSearchRadius())

    /**
     * Spinner position 0 is "all": it maps to index -1, and getOrNull gives null. Position 3 gives
     * cities[2].
     */
    private fun city() = cities.getOrNull(requireView().requireViewById<Spinner>(R.id.js_city).selectedItemPosition - 1)

    private fun category() = categories.getOrNull(requireView().requireViewById<Spinner>(R.id.js_category).selectedItemPosition - 1)

    /**
     * The spinner offers "all" and then the names, keeping the choice with the same name.
     */
    private fun setChoices(id: Int, all: Int, names: List<String?>, chosen: String?) {
        // Skipped without a view; the caller still keeps the new list.
        val spinner = view?.requireViewById<Spinner>(id) ?: return
        spinner.adapter = ArrayAdapter(spinner.context, android.R.layout.simple_spinner_dropdown_item, listOf(getString(all)) + names)
        // A name that is no longer listed gives -1 + 1 = 0, the "all" entry.
        spinner.setSelection(names.indexOf(chosen) + 1)
    }

    private fun applyColors(view: View) {
        // Destructures the four colors in the order setCustomColors stored them. Without colors,
        // the layout keeps its own.
        val (primary, secondary, background, text) = colors ?: return
        view.setBackgroundColor(background)
        view.requireViewById<ProgressBar>(R.id.js_loading).indeterminateTintList = ColorStateList.valueOf(primary)
        view.requireViewById<TextView>(R.id.js_filters).setTextColor(primary)
        view.requireViewById<TextView>(R.id.js_address).setTextColor(text)
        view.requireViewById<TextView>(R.id.js_no_result).setTextColor(secondary)
    }

    /**
     * Every list update goes through here. loadingMore keeps the progress bar up and hides the
     * empty-state text while more results may come, and narrowed shows the show-all button.
     */
    private fun showJobs(jobs: List<JobSearchItem>, loadingMore: Boolean = false, narrowed: Boolean = false) {
        val view = view ?: return
        adapter?.setItems(jobs)
        view.requireViewById<View>(R.id.js_show_all).visibility = narrowed.asVisibility()
        view.requireViewById<View>(R.id.js_loading).visibility = loadingMore.asVisibility()
        view.requireViewById<View>(R.id.js_no_result).visibility = (jobs.isEmpty() && !loadingMore).asVisibility()
    }

    private fun showOnMap() {
        val map = map ?: return
        // Clears all markers before redrawing, so only the latest jobsLocation shows. The camera
        // then centers on location, or else on the first result, at MAP_ZOOM; with neither, it
        // stays where it is.
        map.clear()
        jobsLocation.forEach { map.addMarker(MarkerOptions().position(it.latLng).title(it.title)) }
        (location?.let { LatLng(it.latitude, it.longitude) } ?: jobsLocation.firstOrNull()?.latLng)
            ?.let { map.moveCamera(CameraUpdateFactory.newLatLngZoom(it, MAP_ZOOM)) }
    }

    override fun loadJobs(externalJobs: List<JobSearchItem>?) {
        // A null list shows as empty, with the no-result text.
        showJobs(externalJobs.orEmpty())
    }

    /**
     * Located results may arrive off the main thread. Once all are located, the filters narrow
     * them (Bold results come filtered).
     */
    override fun loadResults(results: List<JobSearchItem>, hasMore: Boolean) {
        // The job-locating step keeps adding to the list it passes, so a copy is taken before
        // moving to the UI thread.
        val jobs = results.toList()
        activity?.runOnUiThread {
            // The view may be gone by the time the posted block runs.
            if (view == null) return@runOnUiThread
            showJobs(jobs, hasMore)
            // Narrowing waits for the final batch; earlier batches are shown as they arrive.
            if (!hasMore && !presenter.isBold()) narrow()
        }
    }

    private fun narrow() {
        // Reads the live filter views, and passes location along as the search origin.
        presenter.filterList(pay(), city(), radius(), checked(R.id.js_closest), category(), null, location)
    }

    override fun loadJobsLocation(jobsLocation: List<ExternalJobLocation>) {
        // Copied for the same reason as in loadResults. There is no view check here, because
        // showOnMap returns early once map is cleared in onDestroyView.
        val located = jobsLocation.toList()
        activity?.runOnUiThread {
            this.jobsLocation = located
            showOnMap()
        }
    }

    override fun deleteClusters() {
        // The stored locations are cleared too, so a later showOnMap does not redraw old markers.
        jobsLocation = emptyList()
        map?.clear()
    }

    override fun loadCities(cities: List<City>?) {
        // The current choice is read before the list is replaced, so setChoices can select it
        // again by name.
        val chosen = city()?.getName()
        this.cities = cities.orEmpty()
        setChoices(R.id.js_city, R.string.js_all_cities, this.cities.map { it.getName() }, chosen)
    }

    override fun loadCategories(categories: List<FilterCategory>?) {
        val chosen = category()?.name
        this.categories = categories.orEmpty()
        setChoices(R.id.js_category, R.string.js_all_categories, this.categories.map { it.name }, chosen)
        // Shown only when the presenter enables categories and at least one category exists.
        view?.requireViewById<View>(R.id.js_category)?.visibility = (presenter.isCategoryEnabled() && this.categories.isNotEmpty()).asVisibility()
    }

    override fun filterList(filteredExternalJobs: List<JobSearchItem>, markerClicked: Boolean) {
        // A marker tap shows the show-all button, so the user can leave the narrowed list.
        showJobs(filteredExternalJobs, narrowed = markerClicked)
    }

    override fun changeListByClosest(changedListByClosest: List<JobSearchItem>) {
        showJobs(changedListByClosest)
    }

    override fun showNoResult() {
        showJobs(emptyList())
    }

    override fun showLoading() {
        view?.requireViewById<View>(R.id.js_loading)?.visibility = View.VISIBLE
        // Hides the empty-state text so it does not show together with the progress bar.
        view?.requireViewById<View>(R.id.js_no_result)?.visibility = View.GONE
    }

    override fun showBottomSheetLoading() {
        showLoading()
    }

    override fun hideLoading() {
        view?.requireViewById<View>(R.id.js_loading)?.visibility = View.GONE
    }

    override fun showMessage(message: String) {
        hideLoading()
        context?.let { Toast.makeText(it, message, Toast.LENGTH_LONG).show() }
    }

    /**
     * This override and the other ones that forward to the activity do nothing when the activity
     * is not a JobSearchScreen.
     */
    override fun saveSearch() {
        (activity as? JobSearchScreen)?.saveSearch()
    }

    override fun setAutoCompleteItems(items: List<String>) {
        val searchView = searchView ?: return
        // Replaces the suggestion adapter. Without a search field from setCustomColors, the
        // suggestions are dropped.
        searchView.setAdapter(ArrayAdapter(searchView.context, android.R.layout.simple_dropdown_item_1line, items))
    }

    override fun hideSearchBar() {
        (activity as? JobSearchScreen)?.hideSearchBar()
    }

    /**
     * Each partner filter gets a field; its text goes with the next search.
     */
    override fun setupDynamicFilters(dynamicList: List<DynamicField>) {
        dynamicFilters = dynamicList
        val container = view?.requireViewById<LinearLayout>(R.id.js_dynamic_filters) ?: return
        // Rebuilds the fields from scratch, so their order matches dynamicFilters, which search()
        // relies on.
        container.removeAllViews()
        dynamicList.forEach { container.addView(EditText(container.context).apply { hint = it.getName() }) }
    }

    override fun setApplyButtonUrl(applyUrl: String, applyExternalBrowser: Boolean) {
        (activity as? JobSearchScreen)?.setApplyButtonUrl(applyUrl, applyExternalBrowser)
    }

    override fun showIntercomButton() {
        (activity as? JobSearchScreen)?.showIntercomButton()
    }

    override fun setCurrentState(state: String?) {
        (activity as? JobSearchScreen)?.setCurrentState(state)
    }

    override fun startProviderMainActivity(status: Int, isStaffWorker: Boolean, isFirstLogin: Boolean, existingTalent: Boolean) {
        (activity as? JobSearchScreen)?.startProviderMainActivity(status, isStaffWorker, isFirstLogin, existingTalent)
    }

    override fun startRequesterMainActivity(parameter: String, list: List<StratusLocation>) {
        (activity as? JobSearchScreen)?.startRequesterMainActivity(parameter, list)
    }

    companion object {
        private const val ALL_JOBS = "All Jobs"
        private const val PAGE_SIZE = 200
        private const val COUNTRY_CODE_US = 840
        private const val MAP_ZOOM = 9f
    }
}
