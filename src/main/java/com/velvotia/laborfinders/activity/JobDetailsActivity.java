/*
 * Shows one job request on the worker side, fills in the hired worker's name, photo and phone
 * number, and lets the user call or text that worker or cancel the job. In onCreate, a request
 * passed in the intent is drawn at once and the profile is fetched. Without one, the request is
 * loaded by its notification id, and a request with no interpreter is handed to
 * RequesterJobDetailsActivity instead. The request and interpreter fields are shared state: they
 * are filled from the intent or the server and read later by the contact, profile-image and cancel
 * actions. Cancelling runs a confirmation dialog, then an attribute lookup, then an optional
 * comment dialog and finally a completion call, and its RxJava subscriptions are cleared in
 * onDestroy.
 */
package com.velvotia.laborfinders.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velvotia.laborfinders.R;
import com.velvotia.laborfinders.databinding.JobDetailsBinding;
import com.velvotia.serveturelibrary.accessories.BaseActivity;
import com.velvotia.serveturelibrary.activity.ProfileActivity;
import com.velvotia.serveturelibrary.model.Attribute;
import com.velvotia.serveturelibrary.model.Interpreter;
import com.velvotia.serveturelibrary.model.Provider;
import com.velvotia.serveturelibrary.model.RealmAttribute;
import com.velvotia.serveturelibrary.model.RealmAttributeList;
import com.velvotia.serveturelibrary.model.Request;
import com.velvotia.serveturelibrary.model.ServerModelRequest;
import com.velvotia.serveturelibrary.model.UserProfile;
import com.velvotia.serveturelibrary.model.response.AttributeListResponse;
import com.velvotia.serveturelibrary.model.response.ProfileInfoResponse;
import com.velvotia.serveturelibrary.model.serverRequest.ServiceRequestCompletion;
import com.velvotia.serveturelibrary.requester.fragment.RequestMapFragment;
import com.velvotia.serveturelibrary.server.Server;
import com.velvotia.serveturelibrary.util.ColorUtil;
import com.velvotia.serveturelibrary.util.LanguageManager;
import com.velvotia.serveturelibrary.util.ModelUtil;
import com.velvotia.serveturelibrary.util.UserAuth;
import com.velvotia.serveturelibrary.util.ViewUtil;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobDetailsActivity extends BaseActivity {

    /**
     * Used only to tag the debug log written after a cancellation succeeds.
     */
    private final String TAG = "JobDetailsActivity";
    /**
     * Request code passed to requestPermissions for CALL_PHONE and matched again in
     * onRequestPermissionsResult.
     */
    public static final int CALL_PERMISSION_REQUEST = 200;

    private JobDetailsBinding binding;
    private RequestMapFragment mapFragment;
    private Request request;
    private String providerPhotoUrl = null;
    /**
     * Starts as an empty Interpreter so setId, setName and setPhoneNumber always have a target,
     * even when the intent carries no interpreter extra.
     */
    private Interpreter interpreter;
    /**
     * Holds the cancel-flow subscriptions so onDestroy can dispose any that are still pending.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = JobDetailsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.toolbar.setTitle(LanguageManager.getInstance().getString("provider_job_details_title"));
        binding.toolbar.setContentDescription(LanguageManager.getInstance().getString("provider_job_details_title"));

        binding.toolbar.setNavigationIcon(R.drawable.ic_navigate_before_white_24dp);
        binding.toolbar.setNavigationContentDescription(R.string.back_button_title);
        binding.toolbar.setNavigationOnClickListener((v) -> finish());

        binding.jobDetailsProfileImage.setClickable(true);

        binding.jobDetailsContact.setText(LanguageManager.getInstance().getString("contact_button"));
        binding.jobDetailsContact.setBackgroundColor(ColorUtil.getPrimaryColor());

        // initUserInterface calls setRequestLocation on this fragment, so the lookup must run
        // after setContentView has attached the layout.
        mapFragment = (RequestMapFragment) getSupportFragmentManager().findFragmentById(R.id.job_details_map);
        interpreter = new Interpreter();

        request = getIntent().getParcelableExtra("request");

        providerPhotoUrl = getIntent().getStringExtra("provider_photo");

        if (getIntent().hasExtra("interpreter")) {
            interpreter = getIntent().getParcelableExtra("interpreter");
        }

        // Request is null when coming from Toolbar Notifications
        if (request == null) {
            // A missing extra yields id 0, which is still sent to the server as the request to
            // load.
            updateRequestData(getIntent().getIntExtra("id_from_notification", 0));
        } else {
            initUserInterface(request);
            // The interpreter id comes from the intent extra when present, otherwise from the
            // default Interpreter built above.
            getProviderProfileInfo(request.getRequestId(), interpreter.getInterpreterId());
        }
    }

    private void showSpinner() {
        // INVISIBLE rather than GONE keeps the content's layout space while the progress view
        // shows.
        binding.lyContent.setVisibility(View.INVISIBLE);
        binding.jobDetailsProgress.setVisibility(View.VISIBLE);
    }

    private void hideSpinner() {
        binding.lyContent.setVisibility(View.VISIBLE);
        binding.jobDetailsProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * Loads a request the intent did not carry. Success either redirects the screen or draws the
     * UI and chains the profile fetch, and any failure shows a toast over an empty layout.
     */
    private void updateRequestData(int id) {
        showSpinner();

        Server.getInstance().getRequestDetails(UserAuth.getAuthToken(this), ModelUtil.getMapBody(id)).enqueue(new Callback<ServerModelRequest>() {
            @Override
            public void onResponse(Call<ServerModelRequest> call, Response<ServerModelRequest> response) {
                if (response.isSuccessful()) {
                    hideSpinner();
                    // response.body() is used without a null check, so a successful response is
                    // expected to carry a body.
                    request = response.body().createRequest();
                    initUserInterface(request);

                    // A request with no interpreter is shown by RequesterJobDetailsActivity, and
                    // this screen finishes so Back does not return to a half-filled page.
                    if (request.getInterpreter() == null) {
                        Intent detailsIntent = new Intent(JobDetailsActivity.this, RequesterJobDetailsActivity.class);
                        detailsIntent.putExtra("request", request);
                        startActivity(detailsIntent);
                        finish();
                        return;
                    }

                    // Update interpreter id just in case it is from notification and not provided
                    interpreter.setId(request.getInterpreter().getInterpreterId());
                    // Uses the interpreter id from the loaded request rather than the intent,
                    // since a notification supplies only the request id.
                    getProviderProfileInfo(request.getRequestId(), request.getInterpreter().getInterpreterId());
                } else {
                    hideSpinner();
                    Toast.makeText(JobDetailsActivity.this, "Could not load request details", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ServerModelRequest> call, Throwable t) {
                hideSpinner();
                Toast.makeText(JobDetailsActivity.this, "Could not load request details", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Builds the profile query. user_id starts as the request id and is replaced by the
     * interpreter id when that id is 0 or more, and request_id is added only for a request id of 0
     * or more. For example, (42, 7) sends user_id 7 and request_id 42, while (42, -1) sends
     * user_id 42 and request_id 42.
     */
    private void getProviderProfileInfo(int requestId, int interpreterId) {
        HashMap<String, Integer> map = new HashMap<>();

        // User Id defaulted to avoid crashes
        map.put("user_id", requestId);

        if (interpreterId >= 0) {
            map.put("user_id", interpreterId);
        }

        if (requestId >= 0) {
            map.put("request_id", requestId);
        }
        Server.getInstance().getProfileInfo(UserAuth.getAuthToken(this), map).enqueue(new Callback<ProfileInfoResponse>() {
            @Override
            public void onResponse(Call<ProfileInfoResponse> call, Response<ProfileInfoResponse> response) {
                // An unsuccessful response is ignored, leaving the name, photo and phone number as
                // they were.
                if (response.isSuccessful()) {
                    UserProfile user = UserProfile.createFromProfileInfoResponse(response.body());
                    updateProfileData(user);
                }
            }

            @Override
            public void onFailure(Call<ProfileInfoResponse> call, Throwable t) {
                // TODO: Handle failure
            }
        });
    }

    private void updateProfileData(UserProfile user) {
        // Stores the phone number that callProvider and sendSMS read later. Until this response
        // arrives, they see only what the intent's interpreter carried.
        interpreter.setPhoneNumber(user.getPhone());
        binding.jobDetailsProviderName.setText(user.getFirstName() + " " + user.getLastName());
        // The profile photo path is relative and is appended to Server.RESOURCE_BASE. The
        // placeholder shows while the image loads or if it fails.
        Picasso.get().load(Server.RESOURCE_BASE + user.getProfilePhoto()).placeholder(R.drawable.ic_missing_photo).into(binding.jobDetailsProfileImage);
    }

    private void initUserInterface(Request request) {
        // Only the first provider is read. A null or empty list leaves the interpreter's name and
        // the photo untouched.
        if (request.getProviderList() != null && request.getProviderList().size() > 0) {
            Provider provider = request.getProviderList().get(0);
            interpreter.setName(provider.getName());
            providerPhotoUrl = provider.getProfilePicture();
        }

        // Status 1 or 2 shows the hired state with a cancel action wired to the confirmation
        // dialog, and status 5 shows completion. Other values leave the status view as laid out.
        if (request.getStatusType() == 2 || request.getStatusType() == 1) {
            binding.jobDetailsRequestStatusView.setStatusInterpreterHired(request.getJobPosition());
            binding.jobDetailsRequestStatusView.setActionButtonListener(v-> cancelRequest());
        } else if (request.getStatusType() == 5) {
            binding.jobDetailsRequestStatusView.setStatusComplete();
        }

        // Runs after setStatusInterpreterHired, so for status 1 the active state is applied on top
        // of the hired state.
        if (request.getStatusType() == 1) {
            binding.jobDetailsRequestStatusView.setStatusActive();
        }

        binding.jobDetailsRequestStatusView.setRequestType(request.getWhenType());

        binding.jobDetailsView.populateRequestDetails(request);

        // Only null hides these containers. An empty list still shows its container, unlike the
        // instructions below, where an empty string also hides it.
        if (request.getSpecialties() == null) {
            binding.jobDetailsSpecialitesContainer.setVisibility(View.GONE);
        } else {
            binding.jobDetailsSpecialties.setText(ViewUtil.createCommaSeparatedString(request.getSpecialties()));
        }

        if (request.getVaccinations() == null) {
            binding.jobDetailsVaccinationsContainer.setVisibility(View.GONE);
        } else {
            binding.jobDetailsVaccinations.setText(ViewUtil.createCommaSeparatedString(request.getVaccinations()));
        }

        if (request.getSpecialInstructions() == null || request.getSpecialInstructions().isEmpty()) {
            binding.jobDetailsSpecialInstructionsContainer.setVisibility(View.GONE);
        } else {
            binding.jobDetailsInstructions.setText(request.getSpecialInstructions());
        }

        mapFragment.setRequestLocation(request.getLatLng());

        setProfilePictureOnClickListener(request);

        // The lambda reads interpreter.getName() when the button is clicked, so a name set after
        // this line is still used.
        binding.jobDetailsContact.setOnClickListener(v -> ViewUtil.showContactPopupWindow(v, interpreter.getName(), null, new ViewUtil.ContactPopupListener() {
            @Override
            public void onCallClicked() {
                callProvider();
            }

            @Override
            public void onTextClicked() {
                sendSMS();
            }
        }));
    }

    private void setProfilePictureOnClickListener(Request request) {
        // The Interpreter passed to ProfileActivity is the field's value at click time, including
        // any phone number set by the profile response.
        binding.jobDetailsProfileImage.setOnClickListener(v -> {
            Intent intent = new Intent(JobDetailsActivity.this, ProfileActivity.class);

            intent.putExtra("interpreter", interpreter);
            intent.putExtra("request_id", request.getRequestId());
            startActivity(intent);
        });
    }

    // Send SMS message to the contact
    private void sendSMS() {
        if (interpreter != null && interpreter.hasPhoneNumber()) {
            // ACTION_VIEW with an sms: URI opens a messaging app with the number filled in and
            // needs no runtime permission.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + interpreter.getPhoneNumber())));
        } else {
            Toast.makeText(this, "No Phone Number for this Worker", Toast.LENGTH_LONG).show();
        }
    }

    // Call the contact
    private void callProvider() {
        // ACTION_CALL needs CALL_PHONE at runtime. Without it, no call is placed now, and a later
        // grant re-enters this method through onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            requestCallPermission();
        } else {
            if (interpreter != null && interpreter.hasPhoneNumber()) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + interpreter.getPhoneNumber()));
                startActivity(intent);
            } else {
                Toast.makeText(this, "No Phone Number for this Worker", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void requestCallPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // When the system would show a rationale, the user is sent straight to the app
            // settings instead of being asked again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                showAppSettings();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, CALL_PERMISSION_REQUEST);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case CALL_PERMISSION_REQUEST:
                // If permission is granted place the call, otherwise point to the app settings
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callProvider();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissions.length > 0 && !shouldShowRequestPermissionRationale(permissions[0])) {
                    showAppSettings();
                }
                break;
        }
    }

    private void showAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // This class has no onActivityResult override, so the result of the settings screen is not
        // read here. The user must tap Call again.
        startActivityForResult(intent, 667);
    }

    /**
     * The confirmation step of the cancel flow. Only the positive button goes on to look up the
     * cancel-comment attribute.
     */
    private void cancelRequest() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Cancel Job");
        builder.setMessage("Are you sure you want to cancel this job?");

        builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton("Cancel Job", (dialog, which) -> checkCancelReason());

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Returns true only if an attribute named requester_cancel_comments is marked required. An
     * empty attribute list gives false.
     */
    private Boolean isCancelCommentRequired(AttributeListResponse response) {

        for (Attribute attribute : response.getAttributeList()) {
            if (attribute.getName().equals("requester_cancel_comments") && attribute.isRequired()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The display flag decides whether a comment dialog is shown at all. The required flag,
     * checked separately, decides whether a comment must be typed.
     */
    private Boolean checkCancelReasonAttribute(AttributeListResponse response) {

        for (Attribute attribute : response.getAttributeList()) {
            if (attribute.getName().equals("requester_cancel_comments") && attribute.isDisplay()) {
                return true;
            }
        }
        return false;
    }

    private String getSelectedLocation() {
        // Reads the name of the location value held by action attribute 5. Each step in the chain
        // is dereferenced without a null check.
        return request.getActionAttributes().getAttributeById(5).getValueLocation().getName();
    }

    private void checkCancelReason() {
        // Asks the server for realm attribute 12. Its list tells checkCancelReason whether to
        // prompt for a comment before cancelling.
        RealmAttributeList realmAttributeList =
                new RealmAttributeList(Arrays.asList(new RealmAttribute(12)));

        Disposable subscription = Server.getInstance().getRealmAttributes(UserAuth.getAuthToken(this), realmAttributeList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(atts -> {
                    if (atts.isSuccess()) {
                        if (checkCancelReasonAttribute(atts)) {
                            showCommentCancelDialog(isCancelCommentRequired(atts));
                        } else {
                            // An empty comment makes the cancel request go out without any comment
                            // set.
                            cancelRequest("");
                        }
                    }
                }, Throwable::printStackTrace);
        subscriptions.add(subscription);
    }

    private void showCommentCancelDialog(Boolean commentRequired) {

        String location = getSelectedLocation();
        // The date shown is the request date and time joined by a comma, and it is substituted
        // with the location and job position into the localized message.
        String date = request.getRequestDateString() + ", " + request.getRequestTime();
        String speciality = request.getJobPosition();

        ViewUtil.showAlertDialogWithInputField(
                LanguageManager.getInstance().getString("alert_popup_warning_title"),
                LanguageManager.getInstance().getString("provider_job_details_cancelling_message",
                        new String[]{location, date, speciality}),
                LanguageManager.getInstance().getString("alert_popup_OK"),
                LanguageManager.getInstance().getString("alert_popup_cancel"),
                new ViewUtil.DialogCommentListener() {
                    @Override
                    public void onOkClickedWithComment(String comment) {
                        // Cancelling the dialog does nothing, so the job stays active unless OK is
                        // pressed.
                        cancelRequest(comment);
                    }

                    @Override
                    public void onCancelClicked() {}
                },
                this, false, 1,
                LanguageManager.getInstance().getString("cancel_reason_button"), commentRequired);
    }

    /**
     * Sends the cancellation for the current request. comment must be non-null because isEmpty is
     * called on it, and an empty string leaves the cancel comment unset.
     */
    private void cancelRequest(String comment) {
        ServiceRequestCompletion requestCompletion = new ServiceRequestCompletion();
        requestCompletion.setCancelled();
        requestCompletion.setRequestId(request.getRequestId());

        if (!comment.isEmpty()) {
            requestCompletion.setCancelComment(comment);
        }

        Disposable subscription = Server.getInstance().completeServiceRequest(UserAuth.getAuthToken(this), requestCompletion)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(status -> {
                    // On success, onBackPressed closes this screen. An unsuccessful status is
                    // ignored silently, and only a thrown error shows the toast.
                    if (status.isSuccessful()) {
                        Log.d(TAG, "Request Canceled with id:" + request.getRequestId());
                        onBackPressed();
                    }
                }, throwable -> Toast.makeText(this, "Could not cancel the job", Toast.LENGTH_LONG).show());
        subscriptions.add(subscription);
    }

    @Override
    protected void onDestroy() {
        // Disposes pending cancel-flow subscriptions so their callbacks cannot run against a
        // destroyed activity.
        subscriptions.clear();
        super.onDestroy();
    }

    /**
     * Left empty. This screen shows loading with showSpinner and hideSpinner instead of
     * BaseActivity's loading bar.
     */
    @Override
    public void showLoadingBar() {
    }

    @Override
    public void hideLoadingBar() {
    }
}
