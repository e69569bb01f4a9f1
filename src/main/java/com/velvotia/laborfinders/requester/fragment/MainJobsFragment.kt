/*
 * Shows the requester's paged list of job order reports. From it the user can re-sort the list,
 * pick an as-of date, pull to refresh, open a report's details or open the new-order screen.
 * MainJobsPresenter fetches the data and calls back loadData, showLoading and hideLoading, while
 * this fragment owns the adapter and the view binding. Every re-query first resets the presenter
 * to page 1 and calls getJobs with increasePage false; onPage instead asks for the next page with
 * increasePage true. The binding exists only between onCreateView and onDestroyView.
 */
package com.velvotia.laborfinders.requester.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.datetime.datePicker
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.velvotia.laborfinders.R
import com.velvotia.laborfinders.databinding.FragmentJobsBinding
import com.velvotia.laborfinders.requester.activity.JobsReportDetailsActivity
import com.velvotia.serveturelibrary.model.requester.job.JobOrderReports
import com.velvotia.serveturelibrary.model.serverRequest.JobOrderReportOrder
import com.velvotia.serveturelibrary.requester.adapter.JobsAdapter
import com.velvotia.serveturelibrary.requester.presenter.MainJobsPresenter
import com.velvotia.serveturelibrary.requester.screen.MainJobsScreen
import com.velvotia.serveturelibrary.util.LanguageManager

import java.util.Calendar

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

class MainJobsFragment : Fragment(), MainJobsScreen, JobsAdapter.JobsClickListener {
    private var adapter: JobsAdapter? = null
    private var _binding: FragmentJobsBinding? = null
    /**
     * Non-null accessor that throws if used while _binding is null, that is before onCreateView or
     * after onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * One instance, created with this fragment and placed into the container again on every New
     * Order tap.
     */
    private val mainRequestFragment = MainRequestFragment()

    internal var presenter: MainJobsPresenter? = null
    /**
     * Month and day without leading zeros, followed by a two-digit year.
     */
    private val shortDateFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("M/d/yy")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentJobsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = MainJobsPresenter(requireContext(), this)

        adapter = JobsAdapter(this)
        binding.list.adapter = adapter

        binding.newOrder.setOnClickListener {
            // Puts the request screen in fragmentContainer on the back stack.
            // commitAllowingStateLoss lets this run even after state was saved, at the cost of
            // losing the transaction on restore.
            requireActivity().supportFragmentManager.beginTransaction()
                .addToBackStack(MainRequestFragment::class.java.toString())
                .replace(R.id.fragmentContainer, mainRequestFragment)
                .commitAllowingStateLoss()

            // The list stays hidden until handleBack makes it visible again.
            binding.contentContainer.visibility = View.GONE
        }

        // First load: replaces the list rather than appending to it.
        presenter?.getJobs(increasePage = false)

        //String Values
        binding.newOrder.setText(LanguageManager.getInstance().getString("requester_job_orders_new_order_button"))
        binding.selectedSort.setText(LanguageManager.getInstance().getString("requester_job_orders_sort_by_button"))
        binding.selectedDateTitle.setText(LanguageManager.getInstance().getString("requester_job_orders_ends_after_date_button"))
        binding.tvEmptyList.setText(LanguageManager.getInstance().getString("requester_no_job_orders_label"))

        // Placeholder until loadData shows the as-of date that the presenter used.
        binding.selectedDate.text = LocalDateTime.now().format(shortDateFormatter)

        binding.pullToRefresh.setOnRefreshListener {
            // Refresh restarts paging at page 1, and loadData then replaces the whole list.
            presenter?.setPageNumber(1)
            presenter?.getJobs(increasePage = false)
        }

    }

    fun handleBack() {
        binding.contentContainer.visibility = View.VISIBLE
    }

    /**
     * Reloads from page 1 so the list replaces its old content.
     */
    fun handleJobCreated() {
        presenter?.setPageNumber(1)
        presenter?.getJobs(increasePage = false)
    }

    override fun onPage() {
        // increasePage true makes loadData append through updateList instead of replacing the
        // list.
        presenter?.getJobs(increasePage = true)
    }

    /**
     * Receives each fetched page. increasePage tells whether the page extends the list or replaces
     * it; fieldId picks which sort option shows as selected.
     */
    override fun loadData(data: List<JobOrderReports>, fieldId: Int, asOfDate: LocalDateTime, increasePage: Boolean, totalCount: Int?) {

        // An empty first page shows the empty-state views; an empty later page keeps the list.
        if (data.isNullOrEmpty() && !increasePage) {
            binding.tvEmptyList.visibility = View.VISIBLE
            binding.ivEmptyList.visibility = View.VISIBLE
        } else {
            binding.tvEmptyList.visibility = View.GONE
            binding.ivEmptyList.visibility = View.GONE
        }

        binding.pullToRefresh.isRefreshing = false
        // Maps the result's sort field to a sheet index. fieldId 2 gives 1 (start date, the same
        // field number used by getTypeFromId(1)); any other value, e.g. 5, gives 0.
        val selectedType = if (fieldId == 2) 1 else 0
        if (increasePage) {
            adapter?.updateList(data, totalCount, selectedType)
        } else {
            adapter?.setList(data, totalCount, selectedType)
        }
        binding.selectedDate.text = asOfDate.format(shortDateFormatter)
        // Listeners are rebound on every load so they capture this result's asOfDate and
        // selectedType.
        binding.btnSelectDate.setOnClickListener {
            showDatePickerDialog(asOfDate)
        }
        binding.selectedSort.setOnClickListener {
            showOrderingSheet(selectedType) {

                val order = getTypeFromId(it)

                // Stores the new order and restarts at page 1 before fetching with it, so the new
                // sort starts from the first page.
                presenter?.setLocalOrderBy(order)
                presenter?.setPageNumber(1)
                presenter?.getJobs(orderBy = order, increasePage = false)
            }
        }
    }

    private fun showDatePickerDialog(currentDate: LocalDateTime) {
        MaterialDialog(requireContext()).show {
            // Opens on the current as-of date; the picked Calendar is converted back, stored and
            // then fetched from page 1.
            datePicker(currentDate = currentDate.toCalendar()) { _, date ->
                presenter?.setLocalAsOfDateTime(date.toLocalDateTime())
                presenter?.setPageNumber(1)
                presenter?.getJobs(date.toLocalDateTime(), increasePage = false)

            }
        }
    }

    /**
     * current is the preselected row. The callback gets index 0 for submit date and 1 for start
     * date.
     */
    private fun showOrderingSheet(current: Int, selectedOrder: (Int) -> Unit) {
        MaterialDialog(requireContext(), BottomSheet(LayoutMode.WRAP_CONTENT)).show {
            title(text = LanguageManager.getInstance().getString("requester_job_orders_sort_by_title"))
            listItemsSingleChoice(
                initialSelection = current,
                items = listOf(LanguageManager.getInstance().getString("requester_job_orders_sort_by_submit_date"),
                    LanguageManager.getInstance().getString("requester_job_orders_sort_by_start_date"))
            ) { _, index, _ -> selectedOrder(index) }
        }
    }

    override fun onJobReportClicked(item: JobOrderReports) {
        val intent = Intent(requireActivity(), JobsReportDetailsActivity::class.java)
        // putExtra only compiles here if JobOrderReports is Parcelable or Serializable.
        intent.putExtra("reportDetails", item)
        startActivity(intent)
    }

    override fun hideLoading() {
        binding.progress.visibility = View.GONE
    }

    override fun showLoading() {
        binding.progress.visibility = View.VISIBLE
    }

    /**
     * Index 0 maps to JobOrderReportOrder(false, 5); index 1 and any other index map to
     * JobOrderReportOrder(true, 2).
     */
    internal fun getTypeFromId(index: Int): JobOrderReportOrder {
        when (index) {
            0 -> {
                return JobOrderReportOrder(false, 5)
            }
            1 -> {
                return JobOrderReportOrder(true, 2)
            }
            else -> {
                return JobOrderReportOrder(true, 2)
            }
        }
    }

    /**
     * Calendar months are zero-based, so monthValue 3 becomes 2. Milliseconds are not set and keep
     * the current time's value.
     */
    private fun LocalDateTime.toCalendar(): Calendar {
        return Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, monthValue - 1)
            set(Calendar.DAY_OF_MONTH, dayOfMonth)
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, second)
        }
    }

    /**
     * Starts from now, so nanoseconds come from the current time. Calendar's zero-based month gets
     * +1. Day is set after month, so clamping by withMonth (e.g. now on the 31st, target in a
     * 30-day month) is overwritten.
     */
    private fun Calendar.toLocalDateTime(): LocalDateTime {
        return LocalDateTime.now()
            .withYear(this[Calendar.YEAR])
            .withMonth(this[Calendar.MONTH] + 1)
            .withDayOfMonth(this[Calendar.DAY_OF_MONTH])
            .withHour(this[Calendar.HOUR_OF_DAY])
            .withMinute(this[Calendar.MINUTE])
            .withSecond(this[Calendar.SECOND])
    }
}
