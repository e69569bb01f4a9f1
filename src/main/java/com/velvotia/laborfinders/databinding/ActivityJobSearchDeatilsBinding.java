/*
 * Holds typed references to the views of the activity_job_search_deatils layout, so callers reach
 * each view through a final field instead of repeated lookups. Callers either inflate the layout
 * with one of the inflate overloads or pass an existing root to bind. Both paths end in bind,
 * which looks up every required id below the root in a fixed order and builds the object only when
 * all of them are found. The first id that cannot be found stops the lookups and is reported by
 * its resource name in a NullPointerException. The bottom sheet include is kept as its own nested
 * binding rather than as a bare view.
 */
package com.velvotia.laborfinders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.velvotia.laborfinders.R;
import com.velvotia.serveturelibrary.databinding.TebBottomSheetBinding;
import com.velvotia.serveturelibrary.provider.view.ProviderJobAddressView;
import com.velvotia.serveturelibrary.provider.view.ProviderJobDetailsBottomButton;

/**
 * An instance exists only after every listed view was found, so each public field can be used
 * without a null check for the life of the binding.
 */
public final class ActivityJobSearchDeatilsBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot; it is the same object that was passed to
     * bind, cast to RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final FrameLayout btnCancel;

    @NonNull
    public final ImageView imageView13;

    @NonNull
    public final ImageButton ivDirections;

    @NonNull
    public final LinearLayout lyDetailsContainer;

    @NonNull
    public final FrameLayout mapContainer;

    @NonNull
    public final ProviderJobAddressView providerJobDetailsAddress;

    @NonNull
    public final ProviderJobDetailsBottomButton providerJobDetailsBottomButton;

    @NonNull
    public final FrameLayout providerJobDetailsBottomButtonContainer;

    @NonNull
    public final RelativeLayout rlPayRateContainer;

    @NonNull
    public final RelativeLayout rlShowAllContainer;

    @NonNull
    public final RecyclerView rvRequestList;

    /**
     * Holds a nested binding built from the view with id tebBottomSheet, not the view itself, so
     * the sheet's own children are reached through this object's fields.
     */
    @NonNull
    public final TebBottomSheetBinding tebBottomSheet;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView tvClearAll;

    @NonNull
    public final TextView tvDateRange;

    @NonNull
    public final TextView tvDayRange;

    @NonNull
    public final TextView tvDeclineJob;

    @NonNull
    public final TextView tvDescription;

    @NonNull
    public final TextView tvJobId;

    @NonNull
    public final TextView tvJobName;

    @NonNull
    public final TextView tvNumberOfRequest;

    @NonNull
    public final TextView tvPayRate;

    @NonNull
    public final TextView tvSelectShifts;

    @NonNull
    public final TextView tvShowAllButton;

    @NonNull
    public final TextView tvTimeRange;

    @NonNull
    public final TextView tvToolbar;

    @NonNull
    public final AppBarLayout view;

    /**
     * Private so that bind is the only way to build an instance; every argument is stored as
     * given, in the same order as the fields.
     */
    private ActivityJobSearchDeatilsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView btnBack,
            @NonNull FrameLayout btnCancel, @NonNull ImageView imageView13, @NonNull ImageButton ivDirections,
            @NonNull LinearLayout lyDetailsContainer, @NonNull FrameLayout mapContainer,
            @NonNull ProviderJobAddressView providerJobDetailsAddress,
            @NonNull ProviderJobDetailsBottomButton providerJobDetailsBottomButton,
            @NonNull FrameLayout providerJobDetailsBottomButtonContainer,
            @NonNull RelativeLayout rlPayRateContainer, @NonNull RelativeLayout rlShowAllContainer,
            @NonNull RecyclerView rvRequestList, @NonNull TebBottomSheetBinding tebBottomSheet,
            @NonNull Toolbar toolbar, @NonNull TextView tvClearAll, @NonNull TextView tvDateRange,
            @NonNull TextView tvDayRange, @NonNull TextView tvDeclineJob, @NonNull TextView tvDescription,
            @NonNull TextView tvJobId, @NonNull TextView tvJobName, @NonNull TextView tvNumberOfRequest,
            @NonNull TextView tvPayRate, @NonNull TextView tvSelectShifts, @NonNull TextView tvShowAllButton,
            @NonNull TextView tvTimeRange, @NonNull TextView tvToolbar, @NonNull AppBarLayout view) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnCancel = btnCancel;
        this.imageView13 = imageView13;
        this.ivDirections = ivDirections;
        this.lyDetailsContainer = lyDetailsContainer;
        this.mapContainer = mapContainer;
        this.providerJobDetailsAddress = providerJobDetailsAddress;
        this.providerJobDetailsBottomButton = providerJobDetailsBottomButton;
        this.providerJobDetailsBottomButtonContainer = providerJobDetailsBottomButtonContainer;
        this.rlPayRateContainer = rlPayRateContainer;
        this.rlShowAllContainer = rlShowAllContainer;
        this.rvRequestList = rvRequestList;
        this.tebBottomSheet = tebBottomSheet;
        this.toolbar = toolbar;
        this.tvClearAll = tvClearAll;
        this.tvDateRange = tvDateRange;
        this.tvDayRange = tvDayRange;
        this.tvDeclineJob = tvDeclineJob;
        this.tvDescription = tvDescription;
        this.tvJobId = tvJobId;
        this.tvJobName = tvJobName;
        this.tvNumberOfRequest = tvNumberOfRequest;
        this.tvPayRate = tvPayRate;
        this.tvSelectShifts = tvSelectShifts;
        this.tvShowAllButton = tvShowAllButton;
        this.tvTimeRange = tvTimeRange;
        this.tvToolbar = tvToolbar;
        this.view = view;
    }

    /**
     * Returns the root layout, which callers such as an activity hand to setContentView or add to
     * a parent.
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so the returned root has no layout params from a
     * container until the caller adds it somewhere.
     */
    @NonNull
    public static ActivityJobSearchDeatilsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent may be null only when attachToParent is false, because the attach step calls
     * addView on it directly.
     */
    @NonNull
    public static ActivityJobSearchDeatilsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the inflater can build layout params that fit it, but attaching
        // is left to the next step so that the root is attached at most once and only on request.
        View root = inflater.inflate(R.layout.activity_job_search_deatils, parent, false);
        // For example, inflate(inflater, container, true) adds the root to container before any
        // lookup runs, so if a view is missing the root stays attached when bind throws.
        if (attachToParent) {
            parent.addView(root);
        }
        // Lookups run on the new root whether or not it was attached; any missing view surfaces
        // here as the exception from bind.
        return bind(root);
    }

    /**
     * Accepts any view, but the root must be a RelativeLayout or the final cast throws
     * ClassCastException after all lookups succeed.
     */
    @NonNull
    public static ActivityJobSearchDeatilsBinding bind(@NonNull View rootView) {
        // Declared outside the labeled block so it still holds the id of the failed lookup once
        // control breaks out.
        int id;
        // Each lookup stores its id first and breaks out of this block on a null result, so only
        // the first missing view in this order is reported, even if several are absent.
        missingId: {
            id = R.id.btn_back;
            // ViewBindings.findChildViewById searches the descendants of the root, not the root
            // itself, and returns null when the root is not a ViewGroup or no descendant carries
            // the id.
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_cancel;
            FrameLayout btnCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnCancel == null) {
                break missingId;
            }

            id = R.id.imageView13;
            ImageView imageView13 = ViewBindings.findChildViewById(rootView, id);
            if (imageView13 == null) {
                break missingId;
            }

            id = R.id.iv_directions;
            ImageButton ivDirections = ViewBindings.findChildViewById(rootView, id);
            if (ivDirections == null) {
                break missingId;
            }

            id = R.id.ly_details_container;
            LinearLayout lyDetailsContainer = ViewBindings.findChildViewById(rootView, id);
            if (lyDetailsContainer == null) {
                break missingId;
            }

            id = R.id.map_container;
            FrameLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
            if (mapContainer == null) {
                break missingId;
            }

            id = R.id.provider_job_details_address;
            ProviderJobAddressView providerJobDetailsAddress = ViewBindings.findChildViewById(rootView, id);
            if (providerJobDetailsAddress == null) {
                break missingId;
            }

            id = R.id.provider_job_details_bottom_button;
            ProviderJobDetailsBottomButton providerJobDetailsBottomButton = ViewBindings.findChildViewById(rootView, id);
            if (providerJobDetailsBottomButton == null) {
                break missingId;
            }

            id = R.id.provider_job_details_bottom_button_container;
            FrameLayout providerJobDetailsBottomButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (providerJobDetailsBottomButtonContainer == null) {
                break missingId;
            }

            id = R.id.rl_pay_rate_container;
            RelativeLayout rlPayRateContainer = ViewBindings.findChildViewById(rootView, id);
            if (rlPayRateContainer == null) {
                break missingId;
            }

            id = R.id.rlShowAllContainer;
            RelativeLayout rlShowAllContainer = ViewBindings.findChildViewById(rootView, id);
            if (rlShowAllContainer == null) {
                break missingId;
            }

            id = R.id.rvRequestList;
            RecyclerView rvRequestList = ViewBindings.findChildViewById(rootView, id);
            if (rvRequestList == null) {
                break missingId;
            }

            id = R.id.tebBottomSheet;
            // Looked up as a plain View because the field stores a binding for this subtree; its
            // presence is checked here before that binding is built.
            View tebBottomSheet = ViewBindings.findChildViewById(rootView, id);
            if (tebBottomSheet == null) {
                break missingId;
            }
            // Runs only after the null check above, so the nested bind always receives a real
            // view.
            TebBottomSheetBinding binding_tebBottomSheet = TebBottomSheetBinding.bind(tebBottomSheet);

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tvClearAll;
            TextView tvClearAll = ViewBindings.findChildViewById(rootView, id);
            if (tvClearAll == null) {
                break missingId;
            }

            id = R.id.tv_date_range;
            TextView tvDateRange = ViewBindings.findChildViewById(rootView, id);
            if (tvDateRange == null) {
                break missingId;
            }

            id = R.id.tv_day_range;
            TextView tvDayRange = ViewBindings.findChildViewById(rootView, id);
            if (tvDayRange == null) {
                break missingId;
            }

            id = R.id.tvDeclineJob;
            TextView tvDeclineJob = ViewBindings.findChildViewById(rootView, id);
            if (tvDeclineJob == null) {
                break missingId;
            }

            id = R.id.tv_description;
            TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            id = R.id.tv_job_id;
            TextView tvJobId = ViewBindings.findChildViewById(rootView, id);
            if (tvJobId == null) {
                break missingId;
            }

            id = R.id.tvJobName;
            TextView tvJobName = ViewBindings.findChildViewById(rootView, id);
            if (tvJobName == null) {
                break missingId;
            }

            id = R.id.tvNumberOfRequest;
            TextView tvNumberOfRequest = ViewBindings.findChildViewById(rootView, id);
            if (tvNumberOfRequest == null) {
                break missingId;
            }

            id = R.id.tv_pay_rate;
            TextView tvPayRate = ViewBindings.findChildViewById(rootView, id);
            if (tvPayRate == null) {
                break missingId;
            }

            id = R.id.tvSelectShifts;
            TextView tvSelectShifts = ViewBindings.findChildViewById(rootView, id);
            if (tvSelectShifts == null) {
                break missingId;
            }

            id = R.id.tvShowAllButton;
            TextView tvShowAllButton = ViewBindings.findChildViewById(rootView, id);
            if (tvShowAllButton == null) {
                break missingId;
            }

            id = R.id.tv_time_range;
            TextView tvTimeRange = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeRange == null) {
                break missingId;
            }

            id = R.id.tv_toolbar;
            TextView tvToolbar = ViewBindings.findChildViewById(rootView, id);
            if (tvToolbar == null) {
                break missingId;
            }

            id = R.id.view;
            AppBarLayout view = ViewBindings.findChildViewById(rootView, id);
            if (view == null) {
                break missingId;
            }

            // Reached only when all 28 lookups returned a view; the cast is the last point at
            // which bind can fail.
            return new ActivityJobSearchDeatilsBinding((RelativeLayout) rootView, btnBack, btnCancel, imageView13,
                    ivDirections, lyDetailsContainer, mapContainer, providerJobDetailsAddress,
                    providerJobDetailsBottomButton, providerJobDetailsBottomButtonContainer, rlPayRateContainer,
                    rlShowAllContainer, rvRequestList, binding_tebBottomSheet, toolbar, tvClearAll, tvDateRange,
                    tvDayRange, tvDeclineJob, tvDescription, tvJobId, tvJobName, tvNumberOfRequest, tvPayRate,
                    tvSelectShifts, tvShowAllButton, tvTimeRange, tvToolbar, view);
        }
        // Reached only through a break, with id still set to the lookup that failed;
        // getResourceName turns it into a readable package:type/name string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException, so callers that catch only other
        // exception types will not intercept it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
