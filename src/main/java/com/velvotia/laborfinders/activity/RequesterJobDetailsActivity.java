/*
 * Shows one requester's job request and keeps it current. onCreate takes the request from the
 * intent, hides the content behind a progress bar and binds to RequesterJobsService; once
 * connected, a refresh event for the request goes out on the app EventBus. Update and refresh
 * events for the same request id come back on the main thread and run configWithRequest, which
 * maps the status code to a toolbar title, a status-view state and one overlay in the content
 * frame, and points the map at the request and workers. Cancelling runs a chain: fetch attribute
 * settings, optionally ask for a comment, then pick a single or bundled cancel dialog and call the
 * server. The overlays' contact buttons lead to phone or SMS, and the accepted worker's phone
 * number and photo are fetched when missing.
 */
package com.velvotia.laborfinders.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.google.gson.JsonObject;
import com.velvotia.laborfinders.R;
import com.velvotia.laborfinders.SipApplication;
import com.velvotia.laborfinders.databinding.RequestActivityBinding;
import com.velvotia.laborfinders.view.RequestDetailsView;
import com.velvotia.laborfinders.view.request.AwaitingInterpreterOverlay;
import com.velvotia.laborfinders.view.request.InterpreterHiredOverlay;
import com.velvotia.serveturelibrary.accessories.BaseActivity;
import com.velvotia.serveturelibrary.activity.ProfileActivity;
import com.velvotia.serveturelibrary.eventBus.EventBus;
import com.velvotia.serveturelibrary.eventBus.RefreshRequestEvent;
import com.velvotia.serveturelibrary.eventBus.requester.JobOrderCancelledEvent;
import com.velvotia.serveturelibrary.eventBus.requester.RequestCancelEvent;
import com.velvotia.serveturelibrary.eventBus.requester.RequestUpdateEvent;
import com.velvotia.serveturelibrary.model.Attribute;
import com.velvotia.serveturelibrary.model.Interpreter;
import com.velvotia.serveturelibrary.model.InterpreterReview;
import com.velvotia.serveturelibrary.model.RealmAttribute;
import com.velvotia.serveturelibrary.model.RealmAttributeList;
import com.velvotia.serveturelibrary.model.Request;
import com.velvotia.serveturelibrary.model.RequestManager;
import com.velvotia.serveturelibrary.model.response.AttributeListResponse;
import com.velvotia.serveturelibrary.model.response.ConfigInfo;
import com.velvotia.serveturelibrary.model.response.ProfileInfo;
import com.velvotia.serveturelibrary.model.response.ProfileInfoResponse;
import com.velvotia.serveturelibrary.model.serverRequest.ServiceRequestCompletion;
import com.velvotia.serveturelibrary.requester.fragment.RequestMapFragment;
import com.velvotia.serveturelibrary.server.Server;
import com.velvotia.serveturelibrary.service.RequesterJobsService;
import com.velvotia.serveturelibrary.util.Config;
import com.velvotia.serveturelibrary.util.ExtensionsKt;
import com.velvotia.serveturelibrary.util.FirebaseEventLogger;
import com.velvotia.serveturelibrary.util.LanguageManager;
import com.velvotia.serveturelibrary.util.UserAuth;
import com.velvotia.serveturelibrary.util.ViewUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the map fragment's worker-availability listener in onCreate, so the map can
 * later toggle the worker-location banner.
 */
public class RequesterJobDetailsActivity extends BaseActivity implements RequestMapFragment.LiveTrackWorkerAvailabilityChangeListener {

    /**
     * Log tag used by both cancel paths when a cancellation succeeds.
     */
    private final String TAG = "RequesterJobsDetails";
    /**
     * Request code passed to startActivityForResult when the job details screen is opened from an
     * overlay's details view.
     */
    private static final int JOB_DETAILS = 9;

    private RequestActivityBinding binding;
    /**
     * Replaced with a new RequestManager each time an update event for this request arrives, so
     * all later reads see the latest request data.
     */
    private RequestManager requestManager;
    private RequestMapFragment mapFragment;

    /**
     * Holds only the awaiting overlay, so onRequestUpdated can refresh its possible-workers text
     * without rebuilding it.
     */
    private View overlayView;

    private ServiceConnection serviceConnection;
    /**
     * Collects every Rx subscription made here so onDestroy can dispose them together.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    private Request request;

    /**
     * Relative photo path from the profile lookup; overlays and intents prefix it with
     * Server.RESOURCE_BASE. Stays null until getProviderPhoneNumber finds a profile_picture entry.
     */
    String providerPhotoUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = RequestActivityBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);

        // Both subscriptions are made before the service is bound, so the handlers exist by the
        // time onServiceConnected posts the refresh event.
        subscribeRefreshRequestData();
        subscribeOnRequestDetailsRetrieved();

        mapFragment = (RequestMapFragment)getSupportFragmentManager().findFragmentById(R.id.request_activity_map_fragment);
        // The fragment must already be in the inflated layout; the cast and listener call assume
        // findFragmentById found it.
        mapFragment.setWorkerTrackAvailabilityChangeListener(this);

        request = getIntent().getParcelableExtra("request");

        // A non-zero request_id extra takes precedence over the parcelled request and loads it by
        // id; 0 is the default, so an absent extra keeps the parcelled one.
        if(getIntent().getIntExtra("request_id", 0) != 0){
            request = Request.getRequestById(getIntent().getIntExtra("request_id", 0));
        }

        requestManager = new RequestManager(request);

        if(request != null){
            binding.requestActivityStatusView.setRequestType(request.getWhenType());
        }

        // The content stays hidden behind the progress bar until the first matching
        // RequestUpdateEvent arrives in onRequestDetailsRetrieved; refresh events alone do not
        // reveal it.
        binding.requestActivityCotent.setVisibility(View.GONE);
        binding.requestActivityProgress.setVisibility(View.VISIBLE);

        Intent i = new Intent(this, RequesterJobsService.class);

        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Posting a refresh event with the request id once bound is how the first data
                // load is triggered; without a request nothing is posted and the progress bar
                // stays.
                if(request != null) {
                    EventBus.Companion.getInstance().putRefreshRequestEvent(new RefreshRequestEvent(request.getRequestId()));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };

        bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Handles refresh events by rebuilding the screen from the current requestManager, without
     * replacing it. Events for other request ids are ignored.
     */
    private void onRequestUpdated(RefreshRequestEvent event) {

        if (event.getRequestId() == requestManager.getRequest().getRequestId()) {
            // configWithRequest runs first because for status 3 it builds the awaiting overlay and
            // stores it in overlayView, which the cast below relies on.
            configWithRequest(requestManager.getStatus());

            if (requestManager.getStatus() == 3) {
                ((AwaitingInterpreterOverlay)overlayView).setPossibleInterpsText(requestManager.getAvailableInterpretersText());
            }

            mapFragment.addPossibleInterpreters(requestManager.getInterpreters());
            mapFragment.setRequestLocationWithoutMovingMap(requestManager.getRequest().getLatLng());
            mapFragment.showRequestLocationAndInterpreter();

            Interpreter accepted = requestManager.getAcceptedInterpreter();

            // A missing phone number triggers a profile lookup; it also fills in the photo, so the
            // overlays can show it after the fact.
            if (accepted != null) {
                if (!accepted.hasPhoneNumber()) {
                    getProviderPhoneNumber(requestManager.getAcceptedInterpreter().getInterpreterId());
                }
            }
        }

    }

    private void subscribeRefreshRequestData() {
        // Events are received on the io scheduler and delivered on the main thread because the
        // handlers touch views; errors are only printed and end that subscription.
        Disposable subscription = EventBus.Companion
                .getInstance()
                .getRefreshRequestEvent()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRequestUpdated, Throwable::printStackTrace);

        subscriptions.add(subscription);
    }

    private void subscribeOnRequestDetailsRetrieved() {
        Disposable requestDetailsSubscription = EventBus.Companion.getInstance()
                .getRequestUpdateEvent()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRequestDetailsRetrieved, Throwable::printStackTrace);

        subscriptions.add(requestDetailsSubscription);
    }

    /**
     * Handles full request updates: builds a fresh RequestManager from the event's request,
     * reveals the content and reconfigures. The id check against the current request filters out
     * updates for other requests.
     */
    private void onRequestDetailsRetrieved(RequestUpdateEvent event) {

        if (event.getRequest().getRequestId() == requestManager.getRequest().getRequestId()) {

            requestManager = new RequestManager(event.getRequest());

            // The visibility checks make repeated updates harmless; only the first one actually
            // swaps the progress bar for the content.
            if (binding.requestActivityCotent.getVisibility() == View.GONE) {
                binding.requestActivityCotent.setVisibility(View.VISIBLE);
            }

            if (binding.requestActivityProgress.getVisibility() == View.VISIBLE) {
                binding.requestActivityProgress.setVisibility(View.GONE);
            }

            configWithRequest(requestManager.getStatus());

            mapFragment.addPossibleInterpreters(requestManager.getInterpreters());
            mapFragment.setRequestLocationWithoutMovingMap(requestManager.getRequest().getLatLng());
            mapFragment.showRequestLocationAndInterpreter();

            Interpreter accepted = requestManager.getAcceptedInterpreter();
            if (accepted != null) {
                if (!accepted.hasPhoneNumber()) {
                    getProviderPhoneNumber(requestManager.getAcceptedInterpreter().getInterpreterId());
                }
            }
        }

    }

    /*
     *  Activity Lifecycle
     *
     */

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the review screen's result is handled, matched on the code given when the review
        // button opens it and on the result code it returns.
        if (requestCode == 265) {
            if (resultCode == 137) {
                // Assumes the review screen returns data with this extra whenever it reports this
                // result code.
                InterpreterReview review = data.getParcelableExtra("interpreter_review");

                requestManager.getRequest().setInterpreterReview(review);

                // After a review is stored there is nothing more to do here, so the screen closes.
                finish();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbinding and clearing here pairs with bindService in onCreate and the subscriptions
        // added along the way; clear disposes all of them while leaving the composite usable.
        unbindService(serviceConnection);
        subscriptions.clear();
    }

    /*
     *  State Config
     *
     */

    private void configWithRequest(int status) {
        // Applies a status code to the whole screen; codes not listed in the switch leave the
        // toolbar, status view and overlay as they were.
        Log.i("Request", "Requester Job Details config");

        requestManager.getRequest().infoPrintStatus();

        // A null or empty worker list leaves the location banner as it was. Otherwise the banner
        // is hidden if any worker has both coordinates non-zero; a worker at latitude 12.5,
        // longitude 0 counts as having no location.
        if (requestManager.getInterpreters() != null) {
            if (requestManager.getInterpreters().size() > 0) {

                boolean locationAvailable = false;

                for (Interpreter i : requestManager.getInterpreters()) {
                    if (i.getLatLng() != null) {
                        if (i.getLatLng().longitude != 0 && i.getLatLng().latitude != 0) {
                            locationAvailable = true;
                        }
                    }
                }

                binding.workerLocationStatusLayout.setVisibility(locationAvailable ? View.GONE : View.VISIBLE);

            }
        }

        switch (status) {

            // Status 2 and 1 turn live tracking of the worker on, status 5 turns it off before
            // showing the completed state; the other statuses leave tracking unchanged.
            case 3: setPendingStatus(); break;
            case 2: setInterpreterHiredStatus(); mapFragment.setTrackInterpreter(true); break;
            case 6: setDeniedStatus(); break;
            case 5: mapFragment.setTrackInterpreter(false); setCompletedStatus(); break;
            case 1: setInterpreterArrivedStatus(); mapFragment.setTrackInterpreter(true); break;
            // Status 7 has two presentations, chosen by whether the request was force cancelled.
            case 7:
                if (requestManager.getRequest().wasForceCancelled()) {
                    setCanceledStatus();
                } else {
                    setNoneFoundStatus();
                }
                break;

            case 4: setOpenStatus(); break;
        }

    }

    /**
     * Terminal states use the clear icon and simply close the screen; no cancel action is
     * attached.
     */
    private void setCanceledStatus() {
        binding.toolbar.setTitle(LanguageManager.getInstance().getString("provider_job_status_cancelled"));

        binding.requestActivityStatusView.setCanceledStatus();
        binding.toolbar.setNavigationIcon(R.drawable.abc_ic_clear_material);
        binding.toolbar.setNavigationOnClickListener(view -> finish());
    }

    private void setNoneFoundStatus() {

        binding.toolbar.setTitle(LanguageManager.getInstance().getString("request_status_cancelled_declined_or_timed_out_title"));

        binding.requestActivityStatusView.setNoneFoundStatus();

        // Reached only from status 7 when the request was not force cancelled.
        setNoneAvailableOverlay();

        binding.toolbar.setNavigationIcon(R.drawable.abc_ic_clear_material);
        binding.toolbar.setNavigationOnClickListener(view -> finish());
    }

    private void setOpenStatus() {
        // The title string takes the configured profession as its single argument.
        binding.toolbar.setTitle(LanguageManager.getInstance().getString("request_status_active_title", new String[] { Config.getInstance().keyProfession() }));

        binding.requestActivityStatusView.setStatusAwaitingApproval();

        binding.toolbar.setNavigationIcon(R.drawable.abc_ic_clear_material);
        binding.toolbar.setNavigationOnClickListener(view -> finish());

        // An open request can still be cancelled from the status view's action button.
        binding.requestActivityStatusView.setActionButtonListener(view -> cancelRequest());
    }

    /**
     * Reuses the arrived overlay but hides its hired section and turns it into a review panel. A
     * request already completed by the requester gets the reviewed label and a disabled button, so
     * it cannot be reviewed twice.
     */
    private void setCompletedStatus() {
        binding.toolbar.setTitle(LanguageManager.getInstance().getString("provider_job_status_complete"));

        binding.requestActivityStatusView.setStatusComplete();

        binding.toolbar.setNavigationIcon(R.drawable.abc_ic_clear_material);
        binding.toolbar.setNavigationOnClickListener(view -> finish());

        InterpreterHiredOverlay overlay = setInterpreterArrivedOverlay();
        overlay.setInterpreterHiredOverlayVisibility(View.GONE);
        overlay.setReviewButtonText(LanguageManager.getInstance().getString("requester_submit_button"));

        if (requestManager.getRequest().isRequesterComplete()) {
            overlay.setReviewButtonText(LanguageManager.getInstance().getString("requester_submit_reviewed_button"));
            overlay.setReviewButtonEnabled(false);
        }

        // setInterpreterArrivedOverlay has already added the overlay; this call goes through
        // removeOverlay first, which takes out the view at index 1 before the overlay is added
        // again.
        setOverlayView(overlay);

    }

    private void setDeniedStatus() {
        binding.toolbar.setTitle(LanguageManager.getInstance().getString("request_status_open_title", new String[] { Config.getInstance().keyProfession() }));

        binding.requestActivityStatusView.setStatusDenied();

        // A denied request shows no overlay, so whatever status overlay was there before is
        // removed.
        removeOverlay();

        binding.toolbar.setNavigationIcon(R.drawable.abc_ic_clear_material);
        binding.toolbar.setNavigationOnClickListener(view -> finish());

    }

    private void setPendingStatus() {
        // The title comes from an Android string resource formatted with the job position, unlike
        // most titles, which come from LanguageManager.
        binding.toolbar.setTitle(getResources().getString(R.string.request_provider_requested, requestManager.getRequest().getJobPosition()));

        binding.requestActivityStatusView.setStatusAwaitingResponse();
        setAwaitingResponseOverlay();

        // Active states use the back arrow rather than the clear icon used by finished states.
        binding.toolbar.setNavigationIcon(R.drawable.ic_navigate_before_white_24dp);
        binding.toolbar.setNavigationOnClickListener(view -> finish());

        View actionButton = binding.requestActivityStatusView.getActionButton();

        // The action button is made visible explicitly because the arrived state hides it, and a
        // later update can move the screen back to this state.
        actionButton.setVisibility(View.VISIBLE);

        binding.requestActivityStatusView.setActionButtonListener(view -> cancelRequest());

        inflateActivePendingMenu();
    }

    private void setInterpreterHiredStatus() {
        // Status view and title both take the configured profession here; the arrived state passes
        // the job position to the status view instead.
        binding.toolbar.setTitle(getResources().getString(R.string.request_provider_hired, Config.getInstance().keyProfession()));

        binding.requestActivityStatusView.setStatusInterpreterHired(Config.getInstance().keyProfession());

        InterpreterHiredOverlay overlay = setInterpreterHiredOverlay();
        overlay.hideReviewButton();

        binding.toolbar.setNavigationIcon(R.drawable.ic_navigate_before_white_24dp);
        binding.toolbar.setNavigationOnClickListener(view -> finish());

        View actionButton = binding.requestActivityStatusView.getActionButton();

        actionButton.setVisibility(View.VISIBLE);

        binding.requestActivityStatusView.setActionButtonListener(view -> cancelRequest());

        inflateActivePendingMenu();

        //match the contact button width to the action button width once laid out
        binding.requestActivityStatusView.post(() -> {
            int statusViewWidth = binding.requestActivityStatusView.getActionButton().getWidth();
            overlay.getContactButton().setWidth(statusViewWidth);
        });
    }

    private void setInterpreterArrivedStatus() {
        binding.toolbar.setTitle(getResources().getString(R.string.request_provider_hired, Config.getInstance().keyProfession()));

        binding.requestActivityStatusView.setStatusInterpreterHired(requestManager.getRequest().getJobPosition());

        InterpreterHiredOverlay overlay = setInterpreterArrivedOverlay();
        overlay.hideReviewButton();

        binding.toolbar.setNavigationIcon(R.drawable.ic_navigate_before_white_24dp);
        binding.toolbar.setNavigationOnClickListener(view -> finish());

        View actionButton = binding.requestActivityStatusView.getActionButton();

        // Once the worker has arrived the action button is hidden, although its cancel listener is
        // still attached.
        actionButton.setVisibility(View.GONE);

        binding.requestActivityStatusView.setActionButtonListener(view -> cancelRequest());

        inflateActivePendingMenu();

        //match the contact button width to the action button width once laid out
        binding.requestActivityStatusView.post(() -> {
            int statusViewWidth = binding.requestActivityStatusView.getActionButton().getWidth();
            overlay.getContactButton().setWidth(statusViewWidth);
        });
    }

    /*
     *  Overlay Management
     *
     */

    private void setAwaitingResponseOverlay() {

        AwaitingInterpreterOverlay overlay = new AwaitingInterpreterOverlay(this);

        overlay.setRequest(requestManager.getRequest());
        // The expiry countdown is based on the request's local date and time.
        overlay.setTimeToExpire(requestManager.getRequest().getLocaleDateTime());

        // Only when-type 2 shows the count of possible workers; any other type turns that text
        // off.
        if (requestManager.getRequest().getWhenType() == 2) {
            overlay.setPossibleInterpsText(requestManager.getAvailableInterpretersText());
        } else {
            overlay.enablePossibleText(false);
        }


        overlayView = overlay;

        setOverlayView(overlay);
    }

    private void setNoneAvailableOverlay() {
    }

    /**
     * Builds the overlay for a hired worker who is on the way, wires contact, profile and details
     * taps, and shows it. The overlay is returned so the caller can adjust it further.
     */
    private InterpreterHiredOverlay setInterpreterHiredOverlay() {

        InterpreterHiredOverlay overlay = new InterpreterHiredOverlay(this);

        overlay.setRequest(requestManager.getRequest());

        overlay.setContactButtonListener(view -> {
            // The popup's call and text choices go to startPhoneCall and sendSMS, which both check
            // for an accepted worker with a number before doing anything.
            ViewUtil.showContactPopupWindow(view, requestManager.getAcceptedInterpreterName(), ConfigInfo.getContactButtonDisplayType("contact_button_method"), new ViewUtil.ContactPopupListener() {
                @Override
                public void onCallClicked() {
                    startPhoneCall();
                }

                @Override
                public void onTextClicked() {
                    sendSMS();
                }
            });
        });

        overlay.setArrivingInText(requestManager.getAcceptedInterpreterName() + LanguageManager.getInstance().getString("request_status_arriving_in_text"));

        overlay.setProfileImageClickListener(profileClickListener);

        RequestDetailsView detailsView = overlay.getRequestDetailsView();
        detailsView.populateRequestDetails(requestManager.getRequest());
        detailsView.setOnClickListener(view -> openRequestDetails(requestManager.getRequest()));

        // The photo is set only if the profile lookup has already finished; otherwise
        // getProviderPhoneNumber sets it on the overlay when the response arrives.
        if (providerPhotoUrl != null) {
            overlay.setProfileImageUrl(Server.RESOURCE_BASE + providerPhotoUrl);
        }

        setOverlayView(overlay);

        return overlay;
    }

    /**
     * Builds the overlay used after arrival and on completion. It enables the review button by
     * default; the callers then either hide it or relabel it.
     */
    private InterpreterHiredOverlay setInterpreterArrivedOverlay() {
        InterpreterHiredOverlay overlay = new InterpreterHiredOverlay(this);

        overlay.setReviewButtonEnabled(true);

        overlay.setInterpreterHasArrived(requestManager.getAcceptedInterpreterName());

        // Opens the review screen with the request, the accepted worker and, when known, the photo
        // path, under the request code that onActivityResult checks.
        overlay.setReviewButtonClickListener(view -> {
            Intent intent = new Intent(RequesterJobDetailsActivity.this, ReviewInterpreterActivity.class);
            intent.putExtra("request", requestManager.getRequest());
            intent.putExtra("interpreter", requestManager.getAcceptedInterpreter());

            if (providerPhotoUrl != null) {
                intent.putExtra("interpreter_photo", providerPhotoUrl);
            }

            startActivityForResult(intent, 265);
        });

        overlay.setProfileImageClickListener(profileClickListener);

        RequestDetailsView detailsView = overlay.getRequestDetailsView();
        detailsView.populateRequestDetails(requestManager.getRequest());
        detailsView.setOnClickListener(view -> openRequestDetails(requestManager.getRequest()));

        overlay.setContactButtonListener(view -> {
            ViewUtil.showContactPopupWindow(view, requestManager.getAcceptedInterpreterName(), ConfigInfo.getContactButtonDisplayType("contact_button_method"), new ViewUtil.ContactPopupListener() {
                @Override
                public void onCallClicked() {
                    startPhoneCall();
                }

                @Override
                public void onTextClicked() {
                    sendSMS();
                }
            });
        });

        if (providerPhotoUrl != null) {
            overlay.setProfileImageUrl(Server.RESOURCE_BASE + providerPhotoUrl);
        }
        setOverlayView(overlay);

        return overlay;
    }

    private void inflateActivePendingMenu() {
    }

    /**
     * Keeps at most one overlay in the content frame: the view at index 0 is treated as the
     * frame's own content, and any overlay sits at index 1.
     */
    private void setOverlayView(View view) {
        removeOverlay();

        // Overlays span the frame's width and take only the height they need.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        binding.requestActivityContentFrame.addView(view, params);
    }

    private void removeOverlay() {
        // With only the base child present there is nothing to remove, so this is a no-op before
        // the first overlay is added.
        if (binding.requestActivityContentFrame.getChildCount() > 1) {
            binding.requestActivityContentFrame.removeViewAt(1);
        }
    }

    /*
     *  Cancelling Requests
     *
     */

    private void cancelRequest() {
        // Starts the cancel chain; the actual dialog depends on the attribute settings fetched by
        // checkCancelReason.
        checkCancelReason(new RequestCancelEvent(requestManager.getRequest()));
    }

    /**
     * Chooses the cancel dialog once any comment has been collected. Non-job requests get a plain
     * confirm dialog; jobs get a three-option dialog whose wording and actions depend on whether
     * the job is bundled and still has no provider.
     */
    private void handleCancelling(RequestCancelEvent event, String comment) {
        if (requestManager.getRequest().isJob()) {

            //if bundled and unassigned
            if (requestManager.getRequest().isBundled() && requestManager.getRequest().getProviderId() == 0) {

                // With unassignedOnly true, the first option cancels every shift (unassigned_only
                // false) and the second cancels only the unfilled ones (unassigned_only true).
                showCancelAllDialog(event,
                        comment,
                        LanguageManager.getInstance().getString("cancel_job_order_confirm_unassigned"),
                        true,
                        LanguageManager.getInstance().getString("cancel_all_shifts"),
                        LanguageManager.getInstance().getString("cancel_unfilled_shifts_only"));

            } else {

                // With unassignedOnly false, the first option cancels just this shift and the
                // second cancels all of them with unassigned_only false.
                showCancelAllDialog(event,
                        comment,
                        LanguageManager.getInstance().getString("alert_popup_cancel_confirm"),
                        false,
                        LanguageManager.getInstance().getString("cancel_one_shift"),
                        LanguageManager.getInstance().getString("cancel_all_button"));
            }
        } else {
            showCancelOneDialog(event, comment);
        }
    }

    /**
     * Confirms cancelling a single request. With an accepted worker the message names that worker
     * and the request's date and time; without one a plain question is shown instead.
     */
    private void showCancelOneDialog(RequestCancelEvent event, String comment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(LanguageManager.getInstance().getString("alert_popup_cancel"));

        String message = "";

        if (requestManager.getAcceptedInterpreter() != null) {
            message = LanguageManager.getInstance().getString("alert_popup_penalty", new String[]{
                    requestManager.getAcceptedInterpreter().getName(),
                    requestManager.getRequest().getRequestDateString() + " " + requestManager.getRequest().getRequestTime()
            });
        } else {
            message = LanguageManager.getInstance().getString("alert_popup_cancel_job_question");
        }

        builder.setMessage(message);

        builder.setNegativeButton(LanguageManager.getInstance().getString("alert_popup_back"), (dialog, which) -> {
            dialog.dismiss();
        });

        builder.setPositiveButton(LanguageManager.getInstance().getString("alert_popup_OK"), (dialog, which) -> {
            // Only the OK button cancels; the back button just dismisses the dialog.
            cancelOneRequest(event, comment);
        });

        builder.create().show();
    }

    /**
     * The two option labels are passed in by handleCancelling, and unassignedOnly decides what
     * each option does; choosing no closes the dialog without any action.
     */
    private void showCancelAllDialog(RequestCancelEvent event, String comment, String message, Boolean unassignedOnly, String option1, String option2) {

        ViewUtil.showThreeOptionDialog(null,
                message,
                option1,
                option2,
                LanguageManager.getInstance().getString("alert_popup_no"),
                new ViewUtil.DialogThreeOptionListener() {
                    @Override
                    public void onFirstOptionClicked() {
                        if (unassignedOnly) {
                            cancelAllRequests(event, comment, false);
                        } else {
                            cancelOneRequest(event, comment);
                        }
                    }

                    @Override
                    public void onSecondOptionClicked() {
                        cancelAllRequests(event, comment, unassignedOnly);
                    }

                    @Override
                    public void onNoClicked() {

                    }
                },
                this, false);
    }

    /**
     * True only if the cancel-comment attribute is marked required; it is consulted only after
     * checkCancelReasonAttribute has found the attribute displayed.
     */
    private Boolean isCancelCommentRequired(AttributeListResponse response){
        for(Attribute attrib : response.getAttributeList())
        {
            if( attrib.getName().equals("requester_cancel_comments") && attrib.isRequired() ){
                return true;
            }

        }

        return false;
    }

    /**
     * True if the response lists the cancel-comment attribute with its display flag set; the first
     * matching entry decides.
     */
    private Boolean checkCancelReasonAttribute(AttributeListResponse response){

        for(Attribute attrib : response.getAttributeList())
        {
            if( attrib.getName().equals("requester_cancel_comments") && attrib.isDisplay() ){
                return true;
            }

        }

        return false;
    }

    /**
     * Takes the location name from the request's action attribute with id 5, returning an empty
     * string when that attribute has no location value. The attribute itself is expected to be
     * present.
     */
    private String getSelectedLocation(RequestCancelEvent event){
        Attribute loc = event.getRequest().getActionAttributes().getAttributeById(5);
        if( loc.getValueLocation() != null ){
            return loc.getValueLocation().getName();
        }
        
        return "";
    }

    /**
     * Asks the server for realm attributes in order to learn whether a cancel comment should be
     * shown and whether it is required. An unsuccessful response or an error stops the flow
     * silently, so no dialog appears.
     */
    private void checkCancelReason(RequestCancelEvent event){
        RealmAttributeList realmAttributeList = new RealmAttributeList(Arrays.asList(
                new RealmAttribute(12)
        ));

        Disposable disposable = Server.getInstance()
                .getRealmAttributes(UserAuth.getAuthToken(this), realmAttributeList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    if (response.isSuccess()) {

                        if( checkCancelReasonAttribute(response) ){
                            //ask for a cancel comment first
                            showCommentCancelDialog(isCancelCommentRequired(response), event);
                        } else {
                            //cancel without a comment
                            handleCancelling(event, "");
                        }

                    }

                }, Throwable::printStackTrace);

        subscriptions.add(disposable);
    }

    /**
     * The warning message is filled with the location, the date and time joined by a comma, and
     * the job position, in that order. The comment dialog is told whether an empty comment is
     * acceptable.
     */
    private void showCommentCancelDialog(Boolean commentRequired, RequestCancelEvent event){
        String location = getSelectedLocation(event);
        String date = event.getRequest().getRequestDateString() + ", " + event.getRequest().getRequestTime();
        String jobPosition = event.getRequest().getJobPosition();
        String dialogMessage = LanguageManager.getInstance().getString("provider_job_details_cancelling_message", new String[]{
                location, date, jobPosition
        });

        ViewUtil.showAlertDialogWithInputField(LanguageManager.getInstance().getString("alert_popup_warning_title"),
                dialogMessage,
                LanguageManager.getInstance().getString("alert_popup_OK"),
                LanguageManager.getInstance().getString("alert_popup_cancel"),
                new ViewUtil.DialogCommentListener() {
                    @Override
                    public void onOkClickedWithComment(String comment) {
                        // Whatever text was entered, possibly empty, is passed on to
                        // handleCancelling; dismissing the dialog ends the cancel flow.
                        handleCancelling(event, comment);
                    }

                    @Override
                    public void onCancelClicked() {

                    }
                },
                RequesterJobDetailsActivity.this,
                false,
                InputType.TYPE_CLASS_TEXT,
                LanguageManager.getInstance().getString("cancel_reason_button"),
                commentRequired );
    }

    /**
     * An empty comment is left off the completion. A successful response leads to the cancel
     * event, the success dialog and finish; a refused one shows the server's message.
     */
    private void cancelOneRequest(RequestCancelEvent event, String comment) {
        // The completion payload is marked as cancelled and tied to the event's request id before
        // any comment is added.
        ServiceRequestCompletion completion = new ServiceRequestCompletion();
        completion.setCancelled();
        completion.setRequestId(event.getRequest().getRequestId());

        if(!comment.isEmpty())
        {
            completion.setCancelComment(comment);
        }

        Disposable disposable = Server.getInstance().completeServiceRequest(UserAuth.getAuthToken(this), completion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (!response.isSuccessful()) {
                        ViewUtil.showTempErrorDialog(this, ExtensionsKt.errorMessage(response));
                        return;
                    }
                    // The posted event wraps the requestManager's request, which is the same
                    // request the cancel event was built from in cancelRequest.
                    EventBus.Companion
                            .getInstance()
                            .putCancelRequestEvent(new RequestCancelEvent(requestManager.getRequest()));

                    SipApplication.createPushDialog("", LanguageManager.getInstance().getString("successful_cancel"), null);
                    FirebaseEventLogger.logEvent(this, "req_cancel_press", null);
                    Log.d(TAG, "Request Canceled with id:" + event.getRequest().getRequestId());
                    finish();
                }, Throwable::printStackTrace);

        subscriptions.add(disposable);
    }

    /**
     * Cancels one or more shifts of a job order with a single map-based request. Example: a
     * comment of "late", provider 0, job 10, instance 3 and unassignedOnly true gives attrib_list,
     * job_id 10, job_instance 3 and unassigned_only true, with no provider_id.
     */
    private void cancelAllRequests(RequestCancelEvent event, String comment, Boolean unassignedOnly) {

        Map<String, Object> map = new HashMap<>();

        if(!comment.isEmpty())
        {
            // The comment travels as a single attribute object with fixed id and name, and it is
            // added only when the comment is non-empty.
            JsonObject commentAttribute = new JsonObject();
            commentAttribute.addProperty("attrib_id",154);
            commentAttribute.addProperty("name", "provider_cancel_comments");
            commentAttribute.addProperty("value_text", comment);

            map.put("attrib_list", commentAttribute);
        }

        // A provider id of 0 means no one is assigned, so the key is left out rather than sent as
        // 0.
        if (event.getRequest().getProviderId() != 0) {
            map.put("provider_id", event.getRequest().getProviderId());
        }

        map.put("job_id", event.getRequest().getJobId());
        map.put("job_instance", event.getRequest().getJobInstanceId());
        map.put("unassigned_only", unassignedOnly);

        Disposable d = Server.getInstance().cancelBundledAndUnbundledJobs(UserAuth.getAuthToken(this), map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    // Success is read from the response body; on success the request is removed
                    // from the device calendar and other screens get a job-order-cancelled event
                    // before this screen finishes.
                    if (response.body() != null && response.body().isSuccess()) {
                        event.getRequest().removeFromCalendar(this);
                        EventBus.Companion.getInstance().putJobOrderCancelledEvent(new JobOrderCancelledEvent(requestManager.getRequest().getRequestId(), requestManager.getRequest().getJobOrderId()));

                        SipApplication.createPushDialog("", LanguageManager.getInstance().getString("successful_cancel"), null);
                        FirebaseEventLogger.logEvent(this, "req_cancel_press", null);
                        Log.d(TAG, "Request Canceled with id:" + event.getRequest().getRequestId());

                        finish();

                    } else if (response.body() != null && response.body().getMessage() != null) {

                        ViewUtil.showTempErrorDialog(this, response.body().getMessage());
                    }

                }, Throwable::printStackTrace);

        subscriptions.add(d);
    }

    /*
     *  Request Details
     *
     */

    private void openRequestDetails(Request request) {
        Intent intent = new Intent(this, JobDetailsActivity.class);
        intent.putExtra("request", request);
        intent.putExtra("interpreter", requestManager.getAcceptedInterpreter());
        intent.putExtra("provider_photo", providerPhotoUrl);
        startActivityForResult(intent, JOB_DETAILS);
    }


    /*
     *  Business Methods
     *
     */

    private void onHelpActionClicked() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RequesterJobDetailsActivity.this);
        builder.setMessage("To call customer support, dial 1-800-555-0199");
        builder.setPositiveButton("OK", (dialog, which) -> {
            dialog.dismiss();
        });

    }

    /*
     *  Networking
     *
     */

    private void getProviderPhoneNumber(int interpreterId) {
        // Negative ids are left out of the query, while 0 is still sent.
        HashMap<String, Integer> detailSettings = new HashMap<String, Integer>();

        if (interpreterId >= 0)
            detailSettings.put("user_id", interpreterId);

        if (requestManager.getRequest().getRequestId() >= 0)
            detailSettings.put("request_id", requestManager.getRequest().getRequestId());


        // Retrofit's enqueue runs the call off the main thread and on Android delivers the
        // callback on the main thread, so the views can be touched directly.
        Server.getInstance().getProfileInfo(UserAuth.getAuthToken(this), detailSettings).enqueue(new Callback<ProfileInfoResponse>() {
            @Override
            public void onResponse(Call<ProfileInfoResponse> call, Response<ProfileInfoResponse> response) {
                if (response.isSuccessful()) {
                    // Goes through the returned name/data pairs: mobile_phone becomes the accepted
                    // worker's number, profile_picture becomes providerPhotoUrl; JSON nulls are
                    // skipped.
                    List<ProfileInfo> infoList = response.body().getProfileInfo();

                    if (infoList != null) {
                        for (ProfileInfo info : infoList) {
                            if (info.getName().equals("mobile_phone") && !info.getData().isJsonNull()) {
                                requestManager.getAcceptedInterpreter().setPhoneNumber(info.getData().getAsString());
                            }
                            if (info.getName().equals("profile_picture") && !info.getData().isJsonNull()) {
                                providerPhotoUrl = info.getData().getAsString();

                                //Set photo on image view
                                for (int i = 0; i < binding.requestActivityContentFrame.getChildCount(); i++) {
                                    View childView = binding.requestActivityContentFrame.getChildAt(i);

                                    if (childView instanceof InterpreterHiredOverlay) {
                                        InterpreterHiredOverlay overlay = (InterpreterHiredOverlay) childView;
                                        overlay.setProfileImageUrl(Server.RESOURCE_BASE + providerPhotoUrl);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // A network failure is ignored, so the number and photo simply stay missing until the
            // next lookup.
            @Override
            public void onFailure(Call<ProfileInfoResponse> call, Throwable t) {

            }
        });


    }

    //Start Of Phone Dial Permissions
    private View.OnClickListener profileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent i = new Intent(RequesterJobDetailsActivity.this, ProfileActivity.class);
            i.putExtra("request_id", requestManager.getRequest().getRequestId());
            i.putExtra("interpreter", requestManager.getAcceptedInterpreter());
            startActivity(i);
        }
    };

    /**
     * This does nothing without an accepted interpreter that has a number. When a rationale is
     * due, only the message is shown and no permission is requested, so the user has to tap again.
     * The request code, CALL_PERMISSION_REQUEST, is matched in onRequestPermissionsResult.
     */
    private void startPhoneCall() {
        if (requestManager.getAcceptedInterpreter() != null) {
            if (requestManager.getAcceptedInterpreter().hasPhoneNumber()) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                        ViewUtil.showMessageDialog(this, LanguageManager.getInstance().getString("phone_call_rationale"));
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, JobDetailsActivity.CALL_PERMISSION_REQUEST);
                    }

                } else {
                    executePhoneCall();
                }
            }
        }
    }

    /**
     * Hands the number to an sms: view intent, so no SMS permission is needed; with no accepted
     * worker or no number, a toast is shown instead.
     */
    private void sendSMS() {
        if (requestManager.getAcceptedInterpreter() != null && requestManager.getAcceptedInterpreter().hasPhoneNumber()) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("sms:" + requestManager.getAcceptedInterpreter().getPhoneNumber())));
        } else {
            Toast.makeText(RequesterJobDetailsActivity.this, "No Phone Number for this Worker", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Places the call directly with ACTION_CALL, which needs the CALL_PHONE permission. Both
     * callers reach it only after that permission is known to be granted, and it expects an
     * accepted worker.
     */
    public void executePhoneCall() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + requestManager.getAcceptedInterpreter().getPhoneNumber()));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case JobDetailsActivity.CALL_PERMISSION_REQUEST:
                // Only a grant of the first requested permission places the call; a denial or an
                // empty result array does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    executePhoneCall();
                }
        }
    }

    //End Of Phone Dial Permissions

    @Override
    public void showLoadingBar() {

    }

    @Override
    public void hideLoadingBar() {

    }

    @Override
    public void workerLocationAvailabilityChanged(boolean isAvailable) {
        if (isAvailable) {
            binding.workerLocationStatusLayout.setVisibility(View.GONE);
        } else {
            binding.workerLocationStatusLayout.setVisibility(View.VISIBLE);
        }
    }
}
