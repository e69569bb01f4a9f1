/*
 * Binds the activity_review_list layout, a RelativeLayout root with a submit button, a
 * FrameLayout, a RecyclerView, a Toolbar, an AppBarLayout and a TextView. inflate builds the tree
 * and calls bind, which looks up the six IDs in order and hands the views to the private
 * constructor; the first missing ID aborts with a NullPointerException naming it.
 */
package com.velvotia.laborfinders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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

public final class ActivityReviewListBinding implements ViewBinding {
  /**
   * Exposed through getRoot with its RelativeLayout type, narrowing the View return type of the
   * ViewBinding interface.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnSubmitRatings;

  @NonNull
  public final FrameLayout flProgressbar;

  @NonNull
  public final RecyclerView rvRequestList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final AppBarLayout toolbarContainer;

  @NonNull
  public final TextView tvNoSessions;

  /**
   * Only bind calls this, after all six lookups succeeded, so every field is non-null.
   */
  private ActivityReviewListBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnSubmitRatings, @NonNull FrameLayout flProgressbar,
      @NonNull RecyclerView rvRequestList, @NonNull Toolbar toolbar,
      @NonNull AppBarLayout toolbarContainer, @NonNull TextView tvNoSessions) {
    this.rootView = rootView;
    this.btnSubmitRatings = btnSubmitRatings;
    this.flProgressbar = flProgressbar;
    this.rvRequestList = rvRequestList;
    this.toolbar = toolbar;
    this.toolbarContainer = toolbarContainer;
    this.tvNoSessions = tvNoSessions;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReviewListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReviewListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; parent, when given, only supplies layout params,
    // and addView below attaches when requested.
    View root = inflater.inflate(R.layout.activity_review_list, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReviewListBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // A break lands after this block with id still naming the failed lookup, so no later lookup
    // and not the constructor runs.
    missingId: {
      id = R.id.btn_submit_ratings;
      Button btnSubmitRatings = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitRatings == null) {
        break missingId;
      }

      id = R.id.fl_progressbar;
      FrameLayout flProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (flProgressbar == null) {
        break missingId;
      }

      id = R.id.rv_request_list;
      // findChildViewById returns null when no descendant of rootView has this ID, which sends
      // control to the exception below.
      RecyclerView rvRequestList = ViewBindings.findChildViewById(rootView, id);
      if (rvRequestList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_container;
      AppBarLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.tv_no_sessions;
      TextView tvNoSessions = ViewBindings.findChildViewById(rootView, id);
      if (tvNoSessions == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after all six views were found, so a wrong root type
      // surfaces as ClassCastException only then.
      return new ActivityReviewListBinding((RelativeLayout) rootView, btnSubmitRatings,
          flProgressbar, rvRequestList, toolbar, toolbarContainer, tvNoSessions);
    }
    // Resource name of the failed ID, for example ending in id/tv_no_sessions when that view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
