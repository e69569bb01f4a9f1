/*
 * Holds typed references to the views of the activity_login_select layout, including two included
 * sections kept as nested bindings. Callers inflate through one of the inflate overloads or pass
 * an existing root to bind, and both paths end in bind. bind looks up each required id below the
 * root in a fixed order, and the first one that is missing ends the lookups with a
 * NullPointerException naming that id. The root itself is stored twice, once as the private root
 * and once under its own public field.
 */
package com.velvotia.laborfinders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvotia.laborfinders.R;
import com.velvotia.serveturelibrary.databinding.JsCustomSearchBarLandingBinding;
import com.velvotia.serveturelibrary.databinding.TebBottomSheetBinding;

/**
 * Every public field is set from a successful lookup or from the root itself, so an instance never
 * holds a null view.
 */
public final class ActivityLoginSelectBinding implements ViewBinding {
    /**
     * Private and reachable only through getRoot; it refers to the same object as
     * activityLoginSelect.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Not found by lookup but taken from the root view directly, which findChildViewById could not
     * return because it searches only below the root.
     */
    @NonNull
    public final ConstraintLayout activityLoginSelect;

    @NonNull
    public final ImageView animImage;

    @NonNull
    public final Button btnApply;

    @NonNull
    public final Button btnLogin;

    @NonNull
    public final RelativeLayout containerBranchSearch;

    @NonNull
    public final ConstraintLayout containerContent;

    @NonNull
    public final RelativeLayout containerHistory;

    @NonNull
    public final FrameLayout containerJs;

    /**
     * Stores the binding wrapping the view with id container_search rather than that view, so the
     * search bar's children are reached through it.
     */
    @NonNull
    public final JsCustomSearchBarLandingBinding containerSearch;

    @NonNull
    public final FrameLayout frameLayoutHistory;

    @NonNull
    public final Guideline guideHorizontal1;

    @NonNull
    public final Guideline guideHorizontal2;

    @NonNull
    public final Guideline guideVertical1;

    @NonNull
    public final Guideline guideVertical2;

    @NonNull
    public final ImageView intercomBtn;

    @NonNull
    public final TebBottomSheetBinding tebBottomSheet;

    /**
     * Private so that instances come only from bind; the constructor stores each argument
     * unchanged.
     */
    private ActivityLoginSelectBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout activityLoginSelect, @NonNull ImageView animImage, @NonNull Button btnApply,
            @NonNull Button btnLogin, @NonNull RelativeLayout containerBranchSearch,
            @NonNull ConstraintLayout containerContent, @NonNull RelativeLayout containerHistory,
            @NonNull FrameLayout containerJs, @NonNull JsCustomSearchBarLandingBinding containerSearch,
            @NonNull FrameLayout frameLayoutHistory, @NonNull Guideline guideHorizontal1,
            @NonNull Guideline guideHorizontal2, @NonNull Guideline guideVertical1,
            @NonNull Guideline guideVertical2, @NonNull ImageView intercomBtn,
            @NonNull TebBottomSheetBinding tebBottomSheet) {
        this.rootView = rootView;
        this.activityLoginSelect = activityLoginSelect;
        this.animImage = animImage;
        this.btnApply = btnApply;
        this.btnLogin = btnLogin;
        this.containerBranchSearch = containerBranchSearch;
        this.containerContent = containerContent;
        this.containerHistory = containerHistory;
        this.containerJs = containerJs;
        this.containerSearch = containerSearch;
        this.frameLayoutHistory = frameLayoutHistory;
        this.guideHorizontal1 = guideHorizontal1;
        this.guideHorizontal2 = guideHorizontal2;
        this.guideVertical1 = guideVertical1;
        this.guideVertical2 = guideVertical2;
        this.intercomBtn = intercomBtn;
        this.tebBottomSheet = tebBottomSheet;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and no attaching, so the caller decides later where the root
     * goes.
     */
    @NonNull
    public static ActivityLoginSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true the parent must be non-null, since it receives the root through
     * addView.
     */
    @NonNull
    public static ActivityLoginSelectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing the parent lets the inflater build matching layout params while attaching stays
        // manual, so the root is added at most once.
        View root = inflater.inflate(R.layout.activity_login_select, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root must be a ConstraintLayout; the cast on the next line runs before any lookup, so a
     * wrong root type fails at once with ClassCastException instead of a missing-id error.
     */
    @NonNull
    public static ActivityLoginSelectBinding bind(@NonNull View rootView) {
        int id;
        // Any null lookup breaks out of this block with id still set, so the code after it can
        // name the first view that was not found.
        missingId: {
            ConstraintLayout activityLoginSelect = (ConstraintLayout) rootView;

            id = R.id.anim_image;
            ImageView animImage = ViewBindings.findChildViewById(rootView, id);
            if (animImage == null) {
                break missingId;
            }

            id = R.id.btn_apply;
            Button btnApply = ViewBindings.findChildViewById(rootView, id);
            if (btnApply == null) {
                break missingId;
            }

            id = R.id.btn_login;
            Button btnLogin = ViewBindings.findChildViewById(rootView, id);
            if (btnLogin == null) {
                break missingId;
            }

            id = R.id.container_branch_search;
            RelativeLayout containerBranchSearch = ViewBindings.findChildViewById(rootView, id);
            if (containerBranchSearch == null) {
                break missingId;
            }

            id = R.id.container_content;
            ConstraintLayout containerContent = ViewBindings.findChildViewById(rootView, id);
            if (containerContent == null) {
                break missingId;
            }

            id = R.id.container_history;
            RelativeLayout containerHistory = ViewBindings.findChildViewById(rootView, id);
            if (containerHistory == null) {
                break missingId;
            }

            id = R.id.container_js;
            FrameLayout containerJs = ViewBindings.findChildViewById(rootView, id);
            if (containerJs == null) {
                break missingId;
            }

            id = R.id.container_search;
            // Fetched as a plain View and null-checked before its nested binding is built, since
            // the field stores that binding rather than the view.
            View containerSearch = ViewBindings.findChildViewById(rootView, id);
            if (containerSearch == null) {
                break missingId;
            }
            JsCustomSearchBarLandingBinding binding_containerSearch = JsCustomSearchBarLandingBinding.bind(containerSearch);

            id = R.id.frame_layout_history;
            FrameLayout frameLayoutHistory = ViewBindings.findChildViewById(rootView, id);
            if (frameLayoutHistory == null) {
                break missingId;
            }

            id = R.id.guide_horizontal_1;
            Guideline guideHorizontal1 = ViewBindings.findChildViewById(rootView, id);
            if (guideHorizontal1 == null) {
                break missingId;
            }

            id = R.id.guide_horizontal_2;
            Guideline guideHorizontal2 = ViewBindings.findChildViewById(rootView, id);
            if (guideHorizontal2 == null) {
                break missingId;
            }

            id = R.id.guide_vertical_1;
            Guideline guideVertical1 = ViewBindings.findChildViewById(rootView, id);
            if (guideVertical1 == null) {
                break missingId;
            }

            id = R.id.guide_vertical_2;
            Guideline guideVertical2 = ViewBindings.findChildViewById(rootView, id);
            if (guideVertical2 == null) {
                break missingId;
            }

            id = R.id.intercomBtn;
            ImageView intercomBtn = ViewBindings.findChildViewById(rootView, id);
            if (intercomBtn == null) {
                break missingId;
            }

            id = R.id.tebBottomSheet;
            // Same pattern as the search bar: the view is checked first, then wrapped in its own
            // binding.
            View tebBottomSheet = ViewBindings.findChildViewById(rootView, id);
            if (tebBottomSheet == null) {
                break missingId;
            }
            TebBottomSheetBinding binding_tebBottomSheet = TebBottomSheetBinding.bind(tebBottomSheet);

            // Reached only when every lookup succeeded; the root is passed twice, as the private
            // root and as activityLoginSelect.
            return new ActivityLoginSelectBinding((ConstraintLayout) rootView, activityLoginSelect, animImage,
                    btnApply, btnLogin, containerBranchSearch, containerContent, containerHistory, containerJs,
                    binding_containerSearch, frameLayoutHistory, guideHorizontal1, guideHorizontal2, guideVertical1,
                    guideVertical2, intercomBtn, binding_tebBottomSheet);
        }
        // Here id holds the failed lookup, for example R.id.btn_login when that button is absent,
        // and getResourceName turns it into its package:type/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
