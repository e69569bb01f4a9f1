/*
 * Binds the activity_provider_receipt layout, whose root is a LinearLayout, to a typed holder of
 * 13 child views found by ID, among them the custom ProviderJobAddressView, JobDetailsView and
 * ProviderJobStatusView classes plus an AppBarLayout and a Toolbar. inflate builds the tree from
 * the resource and hands it to bind. bind looks each ID up in a fixed order and passes the results
 * to the private constructor. The first ID that cannot be found ends binding with a
 * NullPointerException carrying that ID's resource name.
 */
package com.velvotia.laborfinders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.velvotia.laborfinders.R;
import com.velvotia.laborfinders.view.JobDetailsView;
import com.velvotia.serveturelibrary.provider.view.ProviderJobAddressView;
import com.velvotia.serveturelibrary.provider.view.ProviderJobStatusView;

public final class ActivityProviderReceiptBinding implements ViewBinding {
  /**
   * Returned by getRoot; unlike the other fields it is not found by ID but is the view bind was
   * given.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView activityProviderReceiptComments;

  @NonNull
  public final TextView activityProviderReceiptEarnings;

  @NonNull
  public final RatingBar activityProviderReceiptRating;

  @NonNull
  public final ProviderJobAddressView providerJobDetailsAddress;

  @NonNull
  public final JobDetailsView providerReceiptJobDetails;

  @NonNull
  public final ProviderJobStatusView providerReceiptJobStatus;

  @NonNull
  public final TextView providerReceiptTotalTime;

  @NonNull
  public final TextView textView40;

  @NonNull
  public final TextView textView42;

  @NonNull
  public final TextView textView43;

  @NonNull
  public final TextView textView44;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The field named view holds the AppBarLayout found under R.id.view, not a plain View.
   */
  @NonNull
  public final AppBarLayout view;

  /**
   * Reached only from bind once all 13 lookups succeed, so no stored field is null.
   */
  private ActivityProviderReceiptBinding(@NonNull LinearLayout rootView,
      @NonNull TextView activityProviderReceiptComments,
      @NonNull TextView activityProviderReceiptEarnings,
      @NonNull RatingBar activityProviderReceiptRating,
      @NonNull ProviderJobAddressView providerJobDetailsAddress,
      @NonNull JobDetailsView providerReceiptJobDetails,
      @NonNull ProviderJobStatusView providerReceiptJobStatus,
      @NonNull TextView providerReceiptTotalTime, @NonNull TextView textView40,
      @NonNull TextView textView42, @NonNull TextView textView43, @NonNull TextView textView44,
      @NonNull Toolbar toolbar, @NonNull AppBarLayout view) {
    this.rootView = rootView;
    this.activityProviderReceiptComments = activityProviderReceiptComments;
    this.activityProviderReceiptEarnings = activityProviderReceiptEarnings;
    this.activityProviderReceiptRating = activityProviderReceiptRating;
    this.providerJobDetailsAddress = providerJobDetailsAddress;
    this.providerReceiptJobDetails = providerReceiptJobDetails;
    this.providerReceiptJobStatus = providerReceiptJobStatus;
    this.providerReceiptTotalTime = providerReceiptTotalTime;
    this.textView40 = textView40;
    this.textView42 = textView42;
    this.textView43 = textView43;
    this.textView44 = textView44;
    this.toolbar = toolbar;
    this.view = view;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): no parent for layout params and nothing attached.
   */
  @NonNull
  public static ActivityProviderReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProviderReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded; the inflater gets false so parent only supplies layout
    // params, and attaching happens in the explicit addView below.
    View root = inflater.inflate(R.layout.activity_provider_receipt, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProviderReceiptBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks to the code after this block with id set to the view that was
    // missing, so later lookups and the constructor are skipped.
    missingId: {
      id = R.id.activity_provider_receipt_comments;
      TextView activityProviderReceiptComments = ViewBindings.findChildViewById(rootView, id);
      if (activityProviderReceiptComments == null) {
        break missingId;
      }

      id = R.id.activity_provider_receipt_earnings;
      TextView activityProviderReceiptEarnings = ViewBindings.findChildViewById(rootView, id);
      if (activityProviderReceiptEarnings == null) {
        break missingId;
      }

      id = R.id.activity_provider_receipt_rating;
      RatingBar activityProviderReceiptRating = ViewBindings.findChildViewById(rootView, id);
      if (activityProviderReceiptRating == null) {
        break missingId;
      }

      id = R.id.provider_job_details_address;
      // The result is cast to the custom view class; a view carrying this ID but of another class
      // throws ClassCastException instead of the missing-view exception.
      ProviderJobAddressView providerJobDetailsAddress = ViewBindings.findChildViewById(rootView, id);
      if (providerJobDetailsAddress == null) {
        break missingId;
      }

      id = R.id.provider_receipt_job_details;
      JobDetailsView providerReceiptJobDetails = ViewBindings.findChildViewById(rootView, id);
      if (providerReceiptJobDetails == null) {
        break missingId;
      }

      id = R.id.provider_receipt_job_status;
      ProviderJobStatusView providerReceiptJobStatus = ViewBindings.findChildViewById(rootView, id);
      if (providerReceiptJobStatus == null) {
        break missingId;
      }

      id = R.id.provider_receipt_total_time;
      TextView providerReceiptTotalTime = ViewBindings.findChildViewById(rootView, id);
      if (providerReceiptTotalTime == null) {
        break missingId;
      }

      id = R.id.textView40;
      TextView textView40 = ViewBindings.findChildViewById(rootView, id);
      if (textView40 == null) {
        break missingId;
      }

      id = R.id.textView42;
      TextView textView42 = ViewBindings.findChildViewById(rootView, id);
      if (textView42 == null) {
        break missingId;
      }

      id = R.id.textView43;
      TextView textView43 = ViewBindings.findChildViewById(rootView, id);
      if (textView43 == null) {
        break missingId;
      }

      id = R.id.textView44;
      TextView textView44 = ViewBindings.findChildViewById(rootView, id);
      if (textView44 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Last lookup; if only this one is absent, every earlier view was found and the message
      // names id/view.
      id = R.id.view;
      AppBarLayout view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all lookups, so a root of another type
      // fails with ClassCastException only when every child was found.
      return new ActivityProviderReceiptBinding((LinearLayout) rootView,
          activityProviderReceiptComments, activityProviderReceiptEarnings,
          activityProviderReceiptRating, providerJobDetailsAddress, providerReceiptJobDetails,
          providerReceiptJobStatus, providerReceiptTotalTime, textView40, textView42, textView43,
          textView44, toolbar, view);
    }
    // Turns the numeric ID into its package:type/entry resource name; a missing toolbar gives a
    // name ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown in place of returning a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
