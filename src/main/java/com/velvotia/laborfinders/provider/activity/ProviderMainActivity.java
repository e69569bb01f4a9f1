/*
 * Worker home screen hosting the shared job search. onCreate sets up the toolbar and hides the
 * layout parts this screen does not fill. It prepares a JobSearchFragment that is added to
 * container_js only when the search bar is tapped. Location reaches the search either as the last
 * known device fix or a place picked in the Places autocomplete overlay, both kept in
 * currentLocation, or as a zip code typed into a dialog when location is unavailable. The fragment
 * calls back through MainSearchScreen and the list listener, and startJobSearchDetailsActivity
 * chooses the extras that JobSearchDetailsActivity receives.
 */
package com.velvotia.laborfinders.provider.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationServices;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.velvotia.laborfinders.R;
import com.velvotia.laborfinders.activity.JobSearchDetailsActivity;
import com.velvotia.laborfinders.activity.LoginSelectActivity;
import com.velvotia.laborfinders.databinding.ProviderMainActivityBinding;
import com.velvotia.serveturelibrary.jobsearch.adapter.SearchAdapter;
import com.velvotia.serveturelibrary.jobsearch.model.BoldJobSearchItem;
import com.velvotia.serveturelibrary.jobsearch.model.JobSearchItem;
import com.velvotia.serveturelibrary.jobsearch.screen.MainSearchScreen;
import com.velvotia.serveturelibrary.jobsearch.view.JobSearchFragment;
import com.velvotia.serveturelibrary.jobsearch.view.ZipDialogFactory;
import com.velvotia.serveturelibrary.jobsearch.view.ZipDialogListener;
import com.velvotia.serveturelibrary.model.Request;
import com.velvotia.serveturelibrary.util.DataManager;
import com.velvotia.serveturelibrary.util.LanguageManager;
import com.velvotia.serveturelibrary.util.LocationUtil;
import com.velvotia.serveturelibrary.util.UserAuth;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Worker home, opened after login. A first login ("is_first_login") shows the welcome screen until
 * it is tapped. The search bar runs the landing screen's job search (JobSearchFragment), and a
 * result opens with "apply", so the signed-in worker applies directly; a job the worker has
 * applied to opens as applied, to remove the submission. A non-zero "orderId" (the job whose
 * application registration interrupted) opens that job to apply.
 */
@SuppressLint("MissingPermission")
public class ProviderMainActivity extends AppCompatActivity implements MainSearchScreen, SearchAdapter.OnListItemInteractionListener {

    private static final int AUTOCOMPLETE_REQUEST_CODE = 101;

    private ProviderMainActivityBinding binding;
    private JobSearchFragment jobSearchFragment;
    /**
     * Null until a location arrives. The first last-known fix sets it only if nothing is stored
     * yet, while each chosen place replaces it. The fragment reads it through
     * getMyCurrentLocation.
     */
    @Nullable
    private Location currentLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ProviderMainActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The tap that hides the overlay is not recorded anywhere, so a recreated activity decides
        // again from the "is_first_login" extra.
        binding.viewWelcomeScreen.setVisibility(getIntent().getBooleanExtra("is_first_login", false) ? View.VISIBLE : View.GONE);
        binding.viewWelcomeScreen.setOnClickListener(v -> v.setVisibility(View.GONE));

        binding.toolbar.setTitle(R.string.app_name);
        binding.toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white_full));
        for (View unused : Arrays.asList(binding.marketplaceSpinner, binding.mainTabs, binding.containerViewPager, binding.llOnboardingContainer)) {
            unused.setVisibility(View.GONE);
        }

        // After recreation the fragment manager has already restored any fragment in container_js,
        // so that instance is reused instead of adding a second one. Radius defaults are set only
        // on a newly created fragment.
        JobSearchFragment restored = (JobSearchFragment) getSupportFragmentManager().findFragmentById(R.id.container_js);
        jobSearchFragment = restored != null ? restored : new JobSearchFragment();
        if (restored == null) {
            jobSearchFragment.setDefaultAndMaxRadius(LoginSelectActivity.DEFAULT_RADIUS, LoginSelectActivity.MAX_SEARCH_RADIUS);
        }
        binding.containerSearch.getRoot().setOnClickListener(v -> {
            // As on the landing screen: the device's location when it can be had, else a zip code.
            if (LocationUtil.checkLocationPermission(this) && LocationUtil.checkLocationServices(this)) {
                showJobSearch(0);
            } else {
                askZipCode();
            }
        });

        if (LocationUtil.checkLocationPermission(this)) {
            // The last known fix can arrive after a place was picked. The null check keeps it from
            // overwriting that place, and a null fix (nothing cached) is ignored.
            LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(location -> {
                if (currentLocation == null && location != null) {
                    currentLocation = location;
                    jobSearchFragment.onLocationFound(location);
                }
            });
        }

        // The interrupted job opens only on a fresh start, so restoring the activity does not
        // launch the details screen again. An orderId of 0 or a missing extra opens nothing.
        long orderId = getIntent().getLongExtra("orderId", 0);
        if (orderId != 0 && savedInstanceState == null) {
            startActivity(new Intent(this, JobSearchDetailsActivity.class).putExtra("externalJobId", orderId).putExtra("apply", true));
        }
    }

    private void askZipCode() {
        ZipDialogFactory.INSTANCE.createZipDialog(this, null,
                LanguageManager.getInstance().getString(R.string.job_search_ask_zipcode_postalcode),
                LanguageManager.getInstance().getString(R.string.zip_postal_code),
                LanguageManager.getInstance().getString(R.string.zip_postal_code),
                new ZipDialogListener() {
                    @Override
                    public void onZipProvided(@Nullable Location location, int zipcode) {
                        showJobSearch(zipcode);
                    }

                    @Override
                    public void rejectZipCode() {
                    }
                });
    }

    /**
     * Adds the job search around the zip code (0 for the device's location), or moves a running
     * one to the new zip code.
     */
    private void showJobSearch(int zipCode) {
        // isAdded tells a first tap from later ones. A running fragment only receives a new
        // positive zip code, so a later tap with 0 (device location) leaves its current search
        // unchanged.
        if (jobSearchFragment.isAdded()) {
            if (zipCode > 0) jobSearchFragment.setZipCode(zipCode);
            return;
        }
        // Arguments are set only while the fragment is not added. A zip code of 0 gives iszipcode
        // false, meaning the device location is used.
        Bundle args = new Bundle();
        args.putInt("zipcode", zipCode);
        args.putBoolean("iszipcode", zipCode > 0);
        jobSearchFragment.setArguments(args);
        // The fragment is placed on the back stack, so Back removes the search. The next tap then
        // finds isAdded false and adds the fragment again with fresh arguments.
        getSupportFragmentManager().beginTransaction()
                .addToBackStack(JobSearchFragment.class.toString())
                .add(R.id.container_js, jobSearchFragment)
                .commit();
    }

    @Override
    public void startJobSearchDetailsActivity(@NonNull JobSearchItem item) {
        // Every result opens with apply set to true. The extras depend on the first case that
        // matches, checked in order: applied, BoldJobSearchItem, then a job order id. An item
        // matching none opens with only apply set.
        Intent intent = new Intent(this, JobSearchDetailsActivity.class).putExtra("apply", true);
        String employeeId = UserAuth.getUserEmployeeId(this);
        // Applied means the item's order id, as a string, is in the set stored under
        // "employee.id." plus this worker's employee id. For example, employee 42 with order 7
        // checks whether "7" is in the set under "employee.id.42". An item without an order id
        // never counts as applied.
        boolean applied = item.getOrderId() != null && DataManager.stringSetWithKey("employee.id." + employeeId, new HashSet<>())
                .contains(item.getOrderId().toString());
        // An applied job loads from the app's server, which also takes back the submission.
        if (applied) {
            intent.putExtra("externalAppliedJob", item.getOrderId());
            intent.putExtra("candidateId", Long.parseLong(employeeId));
        } else if (item instanceof BoldJobSearchItem) {
            intent.putExtra("dynamic_js_item", item);
        } else if (item.getJobOrderId() != null) {
            intent.putExtra("externalJobId", item.getJobOrderId());
        }
        startActivity(intent);
    }

    @Override
    public void startJobDetailsActivity(@NonNull Request request) {
    }

    @Override
    public void startPlacesActivity() {
        startActivityForResult(new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY,
                Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS)).build(this), AUTOCOMPLETE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled overlay and a missing intent are ignored. A place
        // without coordinates changes nothing either.
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            Place place = Autocomplete.getPlaceFromIntent(data);
            if (place.getLatLng() != null) {
                // The place's latitude and longitude replace currentLocation, so a late last-known
                // fix can no longer overwrite them, and the fragment then loads jobs around that
                // point.
                currentLocation = new Location("");
                currentLocation.setLatitude(place.getLatLng().latitude);
                currentLocation.setLongitude(place.getLatLng().longitude);
                jobSearchFragment.getJobsByLocation(currentLocation);
            }
        }
    }

    @Nullable
    @Override
    public Location getMyCurrentLocation() {
        return currentLocation;
    }

    @Override
    public void hideLoadingBar() {
    }

    @Override
    public void showLoadingBar() {
    }

    @Override
    public void setSkillList(@NonNull java.util.List<String> skills) {
    }

    @Override
    public void showSearchBar() {
    }

    @Override
    public void closeSearchMode() {
    }

    @Override
    public void startApplyProcess() {
    }
}
