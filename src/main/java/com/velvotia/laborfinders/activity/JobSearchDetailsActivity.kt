/*
 * Shows the full details of one job search result and handles applying for it, cancelling an
 * existing application, or sending the user through phone lookup, marketplace selection,
 * registration and login first. onCreate reads the job from the intent extras and draws it with
 * loadDetails, or passes an id to the presenter's getDetails. The apply button leads to the
 * presenter, to the phone-lookup bottom sheet, or to a registration screen whose result comes back
 * to onActivityResult. Fragment results from the bottom sheet start registration or one of the
 * main activities. The flags alreadyApplied and success and the fields externalJob and
 * orderIdToPass carry state between these steps, so they must be set before the step that reads
 * them.
 */
package com.velvotia.laborfinders.activity

import android.content.Intent
import android.graphics.Bitmap
import android.location.Geocoder
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.navigation.fragment.findNavController

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.velvotia.laborfinders.R
import com.velvotia.laborfinders.databinding.ActivityJobSearchDeatilsBinding
import com.velvotia.laborfinders.provider.activity.ProviderMainActivity
import com.velvotia.laborfinders.provider.activity.registration.RegisterActivity
import com.velvotia.laborfinders.requester.activity.MainActivity
import com.velvotia.serveturelibrary.accessories.TebModalHolderScreen
import com.velvotia.serveturelibrary.activity.BaseLoginSelectActivity
import com.velvotia.serveturelibrary.eventBus.RefreshDataEvent
import com.velvotia.serveturelibrary.fragment.teb.TebModalScreen
import com.velvotia.serveturelibrary.jobsearch.model.BaseJobSearchItem
import com.velvotia.serveturelibrary.jobsearch.model.BoldJobSearchItem
import com.velvotia.serveturelibrary.jobsearch.model.ExternalJob
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchItem
import com.velvotia.serveturelibrary.jobsearch.model.bullhorn.BHExternalJob
import com.velvotia.serveturelibrary.jobsearch.presenter.JobSearchDetailsPresenter
import com.velvotia.serveturelibrary.jobsearch.screen.JobSearchDetailsScreen
import com.velvotia.serveturelibrary.jobsearch.server.bullhorn.BullhornServer
import com.velvotia.serveturelibrary.jobsearch.util.JobSearchUtils
import com.velvotia.serveturelibrary.model.StratusLocation
import com.velvotia.serveturelibrary.model.response.ConfigInfo
import com.velvotia.serveturelibrary.provider.view.ProviderJobDetailsBottomButton
import com.velvotia.serveturelibrary.requester.fragment.RequestMapFragment
import com.velvotia.serveturelibrary.util.Config
import com.velvotia.serveturelibrary.util.DataManager
import com.velvotia.serveturelibrary.util.FirebaseEventLogger
import com.velvotia.serveturelibrary.util.ViewUtil
import com.velvotia.serveturelibrary.util.debugPrint
import com.velvotia.serveturelibrary.util.setFragmentResultListener

import java.io.IOException
import java.util.Locale

/**
 * Serves as the presenter's screen, as the listener for the bottom job buttons and as the holder
 * of the phone-lookup modal. The presenter calls back into it with details, messages, loading
 * changes and navigation requests.
 */
class JobSearchDetailsActivity : AppCompatActivity(), ProviderJobDetailsBottomButton.ButtonsListener,
    JobSearchDetailsScreen, TebModalHolderScreen
{
   // Prefix for analytics events. It is joined with "submit_press" to name the event logged just
   // before a login is submitted.
   private val mLoginBaseEvent = "login_"
   // SubmitFormWebViewClient compares each finished URL with this one and runs SUBMIT_FORM_JS only
   // on this page.
   private val ABOUT_BLANK = "about:blank"
   private val SUBMIT_FORM_JS = "document.getElementsByTagName('form')[0].submit();"
   // Assigned in onCreate before closePhoneNumberLookupModal first runs. The open, close and
   // visibility methods would throw a lateinit error if called before that.
   private lateinit var bottomSheetBehavior: BottomSheetBehavior<ConstraintLayout>
   
   private lateinit var binding: ActivityJobSearchDeatilsBinding
   // Set to null in onStop and created again in onRestart, so every use goes through a safe call
   // and does nothing while the activity is stopped.
   private var loadingDialog: AlertDialog? = null
   // The job on screen. It is set from the extras and again at the end of loadDetails, and the
   // apply, cancel and registration paths read it.
   private var externalJob: JobSearchItem? = null
   private var presenter: JobSearchDetailsPresenter? = null
   private var mapFragment: RequestMapFragment? = null
   // From the "apply" extra. When true, onApplyClick applies at once through the presenter. When
   // false, it goes through phone lookup or registration.
   private var apply = false
   // Set by navigateBack, so the next onBackPressed finishes with RESULT_OK and
   // "successfulApplication" instead of a plain back. It is cleared on every exit path.
   private var success = false
   // Read by loadDetails to hide the apply buttons and maybe show cancel, so it has to be set
   // before that call runs.
   private var alreadyApplied = false
   private var orderId: Long = DEFAULT_ORDER_ID
   // Order id forwarded to ProviderMainActivity. It is taken from the job when the lookup modal
   // opens, or from the "orderId" extra of a registration result.
   private var orderIdToPass: Long = 0
   // Passed to cancelJob. It stays 0 unless the "externalAppliedJob" extras supply it.
   private var candidateId: Long = 0
   private var rank: Int? = null
   private var jobOrderCandidateStatusId: Int? = null
   private var comment: String? = null
   private var jobSubmissionId: Long = 0
   
   private var geocoder: Geocoder? = null
   
   override fun onCreate(savedInstanceState: Bundle?)
   {
      super.onCreate(savedInstanceState)
      binding = ActivityJobSearchDeatilsBinding.inflate(layoutInflater)
      setContentView(binding.root)
      // The view is attached right after the presenter is built, before the calls that may report
      // back to this screen.
      presenter = JobSearchDetailsPresenter(this)
      presenter?.addView(this)
      presenter?.getProfileInfo(this)
      presenter?.setInitialDataForCancelJob()
      
      geocoder = Geocoder(this, Locale.getDefault())
      
      // Created once here. After that, onStop and onRestart drop it and build it again.
      loadingDialog = ViewUtil.createLoadingDialog(this)
      
      val extras = intent.extras
      if (extras != null)
      {

         // The first three keys are mutually exclusive. The later "apply", "externalAppliedJob"
         // and "rgsJob" checks are independent, so one intent can load details more than once, and
         // the last load wins.
         if (extras.containsKey("dynamic_js_item")){
            // Checked before loadDetails, because loadDetails reads alreadyApplied to pick the
            // buttons.
            if (extras.containsKey("applied")){
               alreadyApplied = true
            }

            isDynamicJS = true
            // A plain cast, which throws if the extra is not a JobSearchItem. The bold branch
            // below uses a safe cast and loads nothing on a mismatch.
            externalJob = extras["dynamic_js_item"] as JobSearchItem
            loadDetails(externalJob!!)
         }
         else if (extras.containsKey("bold_js_item")) {
            externalJob = extras["bold_js_item"] as? JobSearchItem

            if (externalJob != null) {
               if (extras.containsKey("applied")){
                  alreadyApplied = true
               }

               debugPrint("Bold job search item found in extras: $externalJob. Applied? $alreadyApplied", code = 7777)

               externalJob?.let { loadDetails(it) }
            }
         }
         else if (extras.containsKey("externalJobId"))
         {
            val externalJobId = extras.getLong("externalJobId")
            // Details arrive later through the presenter. Until then the views keep their layout
            // state.
            presenter?.getDetails(externalJobId)
         }
         if (extras.containsKey("apply"))
            apply = extras.getBoolean("apply")
         if (extras.containsKey("externalAppliedJob"))
         {
            // alreadyApplied is set before getDetails, so the applied layout is chosen whenever
            // these details get drawn.
            orderId = extras.getLong("externalAppliedJob")
            candidateId = extras.getLong("candidateId")
            // getInt returns 0 for a missing key, so these nullable fields become 0, never null,
            // once this branch runs.
            jobOrderCandidateStatusId = extras.getInt("jobOrderCandidateStatusId")
            comment = extras.getString("comment")
            jobSubmissionId = extras.getLong("jobSubmissionId")
            rank = extras.getInt("rank")
            alreadyApplied = true
            presenter?.getDetails(orderId)
         }
         if (extras.containsKey("rgsJob")) {
            val rgsJob = extras["rgsJob"] as BaseJobSearchItem
            externalJob = rgsJob
            loadDetails(rgsJob)
         }

      }
      // Directions are hidden when a non-empty Bullhorn search URL is set, and below when config
      // hides the address. loadDetails may still attach a click listener, but the view stays gone.
      if (BullhornServer.BHSearchRestURL != null && BullhornServer.BHSearchRestURL != "")
      {
         binding.ivDirections.visibility = View.GONE
      }

      if (DataManager.configInfo.isHideAddress || DataManager.configInfo.isSuperHideAddress) {
         binding.ivDirections.visibility = View.GONE
      }

      bottomSheetBehavior = BottomSheetBehavior.from(binding.tebBottomSheet.bottomSheet)
      bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
         override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
               // On hiding, the keyboard closes, and if the last fragment in the modal's nav host
               // is a TebModalScreen, its stack is reset so the next opening starts from the
               // beginning.
               BottomSheetBehavior.STATE_HIDDEN -> {
                  JobSearchUtils.hideKeyboard(binding.tebBottomSheet.bottomSheetContainer, this@JobSearchDetailsActivity)

                  val navHostFragment = supportFragmentManager.findFragmentById(R.id.tebModalNavHostFragment)
                  val fragment = navHostFragment?.childFragmentManager?.fragments?.last()
                  if (fragment is TebModalScreen) fragment.resetStack(fragment.findNavController())
               }
            }
         }

         override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // NO-OP
         }
      })
      // The sheet starts hidden. This also makes isPhoneNumberLookupModalVisible false, so back
      // presses are not swallowed.
      closePhoneNumberLookupModal()
      // A non-null phone number makes startRegistration open RegisterActivity even in
      // multi-marketplace mode.
      setFragmentResultListener("PHONE_NUMBER_LOOKUP_REQUEST") { _, bundle ->
         closePhoneNumberLookupModal()
         startRegistration(bundle.getString("EXTRA_PHONE_NUMBER"))
      }
      // A missing parameter becomes "" and a missing list becomes empty. In the provider branch,
      // missing values become 0 and false.
      setFragmentResultListener("START_REQUESTER_MAIN_ACTIVITY_REQUEST") { _, bundle ->
         startRequesterMainActivity(
            bundle.getString("PHONE_NUMBER_LOOKUP_REQUESTER_MAIN_ACTIVITY_PARAMETER", ""),
            bundle.getParcelableArrayList("PHONE_NUMBER_LOOKUP_REQUESTER_MAIN_ACTIVITY_LIST") ?: listOf()
         )
      }
      setFragmentResultListener("START_PROVIDER_MAIN_ACTIVITY_REQUEST") { _, bundle ->
         startProviderMainActivity(
            bundle.getInt("PHONE_NUMBER_LOOKUP_PROVIDER_MAIN_ACTIVITY_STATUS"),
            bundle.getBoolean("PHONE_NUMBER_LOOKUP_PROVIDER_MAIN_ACTIVITY_IS_STAFF_WORKER"),
            bundle.getBoolean("PHONE_NUMBER_LOOKUP_PROVIDER_MAIN_ACTIVITY_IS_FIRST_LOGIN")
         )
      }
   }
   
   // Finishes the login-select activity if one is recorded, and this one, then flags the
   // registration message and passes the status, staff flag and orderIdToPass.
   override fun startProviderMainActivity(status: Int, isStaffWorker: Boolean, isFirstLogin: Boolean) {
      BaseLoginSelectActivity.activityContext?.finish()
      finish()
      DataManager.putBoolValueWithKey("display_registration_message", true)
      val intent = Intent(this, ProviderMainActivity::class.java)
      intent.putExtra("user_status", status)
      intent.putExtra("is_staff_worker", isStaffWorker)
      intent.putExtra("orderId", orderIdToPass)
      startActivity(intent)
   }
   
   //Create an Address String to be used in the job details view
   private fun getAddressString(job: JobSearchItem): String
   {
      // Example: municipality "Springfield", region "IL" and postal code "62701" give
      // "Springfield, IL 62701". With isSuperHideAddress set, only "IL" is left.
      val address = StringBuilder()
      val addressRegion = job.region
      val postalCode = job.postalCode
      if (!DataManager.configInfo.isSuperHideAddress && job.municipality != null) address.append(job.municipality + ", ")
      if (addressRegion != null) address.append(addressRegion)
      if (!DataManager.configInfo.isSuperHideAddress && postalCode != null) address.append(" $postalCode")
      return address.toString()
   }
   
   // Set only when the job came from the "dynamic_js_item" extra.
   private var isDynamicJS = false

   // Reached from onCreate for jobs in the extras, and as a screen callback. It redraws every part
   // of the view and ends by storing the job and hiding the loading dialog.
   override fun loadDetails(job: JobSearchItem)
   {
      debugPrint("::loadDetails, ${job}", "JobSearchDetailsActivity", 7777)

      binding.providerJobDetailsAddress.setAddressName(getAddressString(job))
      binding.providerJobDetailsAddress.setContactButtonVisibility(View.GONE)
      binding.providerJobDetailsAddress.showAddress(false)
      
      binding.tvJobName.text = job.jobTitle
      binding.tvNumberOfRequest.visibility = View.GONE
      binding.rlShowAllContainer.visibility = View.GONE
      binding.lyDetailsContainer.visibility = View.GONE
      
      // Asks for at most one match. A failed lookup or a null or empty result leaves the map
      // location and the directions click unset.
      val addressList = try {
         geocoder?.getFromLocationName(job.locationName, 1)
      } catch (e: IOException) {
         e.printStackTrace()
         null
      }
      
      // The map fragment is looked up on every load. The location is set below even when config
      // has hidden the map container.
      mapFragment = supportFragmentManager.findFragmentById(R.id.job_details_map) as RequestMapFragment?
      
      if ( DataManager.configInfo.isHideAddress || DataManager.configInfo.isSuperHideAddress) {
         binding.mapContainer.visibility = View.GONE
      }
      
      if (addressList != null && addressList.isNotEmpty())
      {
         val address = addressList[0]
         
         if (address != null)
         {
            //Set the map to the address
            mapFragment?.setRequestLocation(LatLng(address.latitude, address.longitude))
            //Set on click listener of Directions image view to launch google maps
            binding.ivDirections.setOnClickListener {
               presenter?.showDirectionsWithGoogleMaps(LatLng(address.latitude, address.longitude))
            }
         }
      }

      // Cancel is shown only for non-Bold jobs and only when config allows the remove-submission
      // button. The click reads externalJob's orderId at click time and does nothing if it is
      // null.
      if (alreadyApplied) {
         binding.providerJobDetailsBottomButton.visibility = View.GONE
         binding.btnCancel.visibility = if (job is BoldJobSearchItem) View.GONE else View.VISIBLE
         
         if (!ConfigInfo.shouldShowRemoveSubmissionButtonJS())
            binding.btnCancel.visibility = View.GONE
         binding.btnCancel.setOnClickListener {
            this.externalJob?.orderId?.let { orderId ->
               presenter?.cancelJob(orderId, candidateId)
            }
         }
      }
      
      val descriptionStr = job.jobDescription
      
      if (descriptionStr != null){
         debugPrint("HTML content in job description: $descriptionStr", "JobSearchDetailsActivity", 7777)
         // Legacy mode separates block-level HTML elements with blank lines.
         binding.tvDescription.text = HtmlCompat.fromHtml(descriptionStr, HtmlCompat.FROM_HTML_MODE_LEGACY)
      }
      else{
         binding.tvDescription.visibility = View.GONE
      }

      val payRate = job.payRange
      val minPay = payRate.first
      val maxPay = payRate.second
      
      binding.tvPayRate.text = ViewUtil.formatPayRange(minPay, maxPay)
      // Hidden only when both bounds are exactly 0.0. For example, (0.0, 15.0) is still shown.
      binding.tvPayRate.visibility = if (minPay == 0.0 && maxPay == 0.0) View.GONE else View.VISIBLE
      
      val startDate = job.startDate
      if (startDate != null)
      {
         // Bold items use their prepared fromToDate, and ExternalJob uses the startDate string as
         // is. Bullhorn and other items parse startDate as epoch milliseconds and format it.
         binding.tvDateRange.text = when (job)
         {
            is BoldJobSearchItem -> job.fromToDate
            is BHExternalJob -> ViewUtil.getDate(startDate.toLong(), "MMM dd, yyyy hh:mm aa")
            is ExternalJob    -> job.startDate
            else    -> ViewUtil.getDate(startDate.toLong(), "MMM dd, yyyy hh:mm aa")
         }
         
         binding.tvDateRange.visibility = View.VISIBLE
      }
      // This replaces the visibility set above: only config decides. The date is hidden when
      // shouldShowDate is false, even with a startDate, and shown when it is true, even without
      // one.
      binding.tvDateRange.visibility = if (ConfigInfo.shouldShowDate()) View.VISIBLE else View.GONE
      binding.tvTimeRange.visibility = if (!ConfigInfo.shouldShowTime()) View.GONE else View.VISIBLE
      
      val jobid = job.orderId
      // The label is set only for a non-null orderId. Otherwise tvJobId keeps whatever it showed
      // before.
      if (jobid != null) binding.tvJobId.text = getString(R.string.apply_job_id) + ": $jobid"
      binding.providerJobDetailsAddress.setContactButtonVisibility(View.GONE)
      // The "Cancel" button calls onExternalJobDeclineClicked, which only goes back.
      binding.providerJobDetailsBottomButton.setApplyDeclineExternalJobButtons(this, "Apply", "Cancel")
      binding.toolbar.setOnClickListener { onBackPressed() }
      
      binding.btnBack.setOnClickListener { onBackPressed() }
      
      // Stored last, so the click handlers and registration bundles see the job just drawn.
      this.externalJob = job
      hideLoading()
   }

   override fun jobCanceled() {
      Toast.makeText(this, "Job canceled", Toast.LENGTH_LONG).show()
      onBackPressed()
   }
   
   override fun showMessage(message: String)
   {
      Toast.makeText(this, message, Toast.LENGTH_LONG).show()
   }
   
   override fun onExternalJobDeclineClicked()
   {
      onBackPressed()
   }
   
   override fun showLoading()
   {
      loadingDialog?.show()
   }
   
   override fun hideLoading()
   {
      loadingDialog?.dismiss()
   }
   
   // Sets success so that the onBackPressed call below finishes with an OK result for the caller.
   override fun navigateBack() {
      Toast.makeText(this, "Applied", Toast.LENGTH_LONG).show()
      binding.providerJobDetailsBottomButton.visibility = View.GONE
      success = true
      onBackPressed()
   }
   
   // Priority: an open lookup sheet is closed first. Next, a pending success finishes with a
   // result. Only then does the default back run.
   override fun onBackPressed() {
      if (isPhoneNumberLookupModalVisible()) {
         closePhoneNumberLookupModal()
      } else if (success) {
         val intent = Intent()
         intent.putExtra("successfulApplication", true)
         setResult(RESULT_OK, intent)
         success = false
         finish()
      } else {
         success = false
         super.onBackPressed()
      }
   }
   
   // Not applying, not multi-marketplace and a Bold-branded app opens the lookup sheet. Any other
   // case without apply registers. With apply set, the presenter applies for the current job, or
   // nothing happens if none is loaded.
   override fun onApplyClick() {
      if (!apply && !Config.getInstance().isMultiMarketplace && presenter?.isBoldBrandedApp() == true) {
         openPhoneNumberLookupModal()
         return
      }
      if (!apply) {
         startRegistration()
      } else {
         externalJob?.let { presenter?.applyForJob(it) }
      }
   }
   
   override fun onDeclineCanceled() {
   }
   
   private fun startRegistration(phoneNumber: String? = null)
   {
      val intent: Intent
      // In multi-marketplace mode without a phone number, the marketplace is chosen first. Its
      // result comes back with the same request code and is handled in onActivityResult.
      if (Config.getInstance().isMultiMarketplace && phoneNumber == null) {
         intent = Intent(this, SelectMarketplaceActivity::class.java)
         intent.putExtra("extra_bold_branded_app", presenter?.isBoldBrandedApp() ?: false)
      } else {
         intent = Intent(this, RegisterActivity::class.java)
         val bundle = Bundle()
         // The job's id and title go under KEY_EXTRA_BUNDLE. The phone number is added even when
         // it is null.
         if (externalJob?.orderId != null) bundle.putLong("orderId", externalJob!!.orderId!!)
         if (externalJob?.jobTitle != null) bundle.putString("jobTitle", externalJob!!.jobTitle)
         intent.putExtra(KEY_EXTRA_BUNDLE, bundle)
         intent.putExtra("EXTRA_PHONE_NUMBER", phoneNumber)
      }
      startActivityForResult(intent, 35209)
   }
   
   @Suppress("DEPRECATION")
   @Deprecated("Deprecated in Java")
   override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
   {
      super.onActivityResult(requestCode, resultCode, data)
      if (requestCode == 35209) {
         //if the result was success and we have a result intent that has a username and password, submit the login
         if ((resultCode == RESULT_OK || resultCode == 1690) && data != null && data.hasExtra("username") && data.hasExtra("password")) {

            if (data.hasExtra("orderId")) {
               orderIdToPass = data.getLongExtra("orderId", 0)
            }

            loadingDialog?.show()
            FirebaseEventLogger.logEvent(this, mLoginBaseEvent + "submit_press", null)
            if (data.getStringExtra("username") != null && data.getStringExtra("password") != null) {
               presenter?.submitLogin(data.getStringExtra("username").toString(), data.getStringExtra("password").toString(), this)
            }
         }
         // Checked on its own, not as an else, after the credentials case. A Bold-branded
         // selection reopens the lookup sheet; any other selection goes to RegisterActivity with
         // the job's fields.
         if (resultCode == SelectMarketplaceActivity.RESULT_CODE_OK_WITH_SELECTED_MARKETPLACE_DATA) {
            if (data != null && data.getBooleanExtra("extra_bold_branded_app", false)) {
               openPhoneNumberLookupModal()
            } else {
               // This assigns the activity's own intent property, so getIntent() returns this
               // registration intent from here on.
               intent = Intent(this, RegisterActivity::class.java)
               val bundle = Bundle()
               if (externalJob?.orderId != null) bundle.putLong("orderId", externalJob?.orderId!!)
               if (externalJob?.jobTitle != null) bundle.putString("job_title", externalJob?.jobTitle)
               if (externalJob?.primaryOwnerId != null) bundle.putInt("primaryOwnerId", externalJob?.primaryOwnerId!!)
               if (externalJob?.brandCode != null) bundle.putString("external_job_brand_code", externalJob?.brandCode)
               // The RGS department brand code is added only when the job is a BaseJobSearchItem
               // with that code set.
               if ((externalJob as? BaseJobSearchItem)?.rgsDepartment?.brandCode != null) bundle.putString("brandCode", (externalJob as? BaseJobSearchItem)?.rgsDepartment?.brandCode)

               intent.putExtra("external_job_bundle", bundle)
               startActivityForResult(intent, 35209)
            }
         }
      }
   }
   
   override fun onStop()
   {
      super.onStop()
      // The dialog is dropped on stop and created again on restart.
      loadingDialog?.dismiss()
      loadingDialog = null
   }

   override fun onRestart()
   {
      super.onRestart()
      loadingDialog = ViewUtil.createLoadingDialog(this)
   }
   
   override fun onCheckInClick()
   {
      TODO("not implemented")
   }
   
   override fun onEndJobClick()
   {
      TODO("not implemented")
   }
   
   override fun onJobAcceptClicked()
   {
      TODO("not implemented")
   }
   
   override fun onJobDeclinedClicked()
   {
      TODO("not implemented")
   }
   
   override fun onInterestDeclineClicked()
   {
   
   }
   
   override fun onInterestRemoveClicked()
   {
      TODO("not implemented")
   }
   
   //Open Google Maps with directions to the given location
   override fun startNavigation(latLng : LatLng) {
      val uri = "http://maps.google.com/maps?daddr=" + latLng.latitude + "," + latLng.longitude
      val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
      startActivity(intent)
   }

   
   override fun startRequesterMainActivity(parameter: String, list: List<StratusLocation>) {
      BaseLoginSelectActivity.activityContext?.finish()
      finish()
      val intent = Intent(this, MainActivity::class.java)
      // Wrapped in an ArrayList because parcelable list extras require that type.
      intent.putParcelableArrayListExtra("user_locations", ArrayList(list))
      startActivity(intent)
   }
   
   override fun onDecline() {
      TODO("not implemented")
   }
   
   // Like the success path of onBackPressed, but it also attaches the refresh event when one is
   // given and finishes directly.
   override fun navigateToMainScreen(refreshEvent: RefreshDataEvent?)
   {
      val intent = Intent()
      intent.putExtra("successfulApplication", true)
      if(refreshEvent != null)
         intent.putExtra("refreshEvent", refreshEvent)
      
      setResult(RESULT_OK, intent)
      success = false
      finish()
   }

   // Each override only calls super. The class is open so SubmitFormWebViewClient can extend it.
   open inner class FlyoverWebViewClient : WebViewClient() {
      override fun shouldOverrideKeyEvent(view: WebView?, event: KeyEvent?): Boolean {
         return super.shouldOverrideKeyEvent(view, event)
      }

      override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
         super.onUnhandledKeyEvent(view, event)
      }

      override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
         super.onPageStarted(view, url, favicon)
      }

      override fun onPageFinished(view: WebView?, url: String?) {
         super.onPageFinished(view, url)
      }
   }

   inner class SubmitFormWebViewClient : FlyoverWebViewClient() {
      override fun onPageFinished(view: WebView?, url: String?) {
         super.onPageFinished(view, url)
         // Other URLs and a null view are left alone. The script submits the first form in the
         // loaded page.
         if (url == ABOUT_BLANK && view != null) {
            view.evaluateJavascript(SUBMIT_FORM_JS) { _ ->
               // result of the script is not used
            }
         }
      }
   }

   override fun openPhoneNumberLookupModal() {
      // Recorded before the sheet opens, so a provider start from the lookup flow forwards this
      // job's id, or 0 when no job is loaded.
      orderIdToPass = externalJob?.orderId ?: 0L
      bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
   }

   override fun closePhoneNumberLookupModal() {
      bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
   }

   override fun isPhoneNumberLookupModalVisible(): Boolean {
      // Any state other than hidden, including collapsed, dragging or settling, counts as visible.
      return bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN
   }

   companion object {
      private const val KEY_ORDER_ID = "orderId"

      /**
       * Key under which startRegistration passes the job's id and title to RegisterActivity.
       */
      private const val KEY_EXTRA_BUNDLE = "extraBundle"

      private const val KEY_JOB_TITLE = "jobTitle"
      /**
       * Starting value of orderId until the "externalAppliedJob" extra replaces it.
       */
      private const val DEFAULT_ORDER_ID = 0L
   }
}
