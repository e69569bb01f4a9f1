/*
 * Binds the provider_job_details layout to typed references for the job details screen, so callers
 * reach its views through fields instead of repeated id lookups. Both inflate overloads end in
 * bind, and callers may also call bind directly on a view tree they already hold. bind looks up
 * all twenty-three required child views by id in a fixed order and stops at the first one that is
 * absent, throwing with that id's resource name. Only when every lookup succeeds does it build the
 * binding, whose root is the layout's RelativeLayout.
 */
package com.velvotia.laborfinders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.grabner.circleprogress.CircleProgressView;

import com.google.android.material.appbar.AppBarLayout;
import com.velvotia.laborfinders.R;
import com.velvotia.serveturelibrary.provider.view.ProviderJobDetailsBottomButton;
import com.velvotia.serveturelibrary.provider.view.ProviderJobGeneralDataView;
import com.velvotia.serveturelibrary.provider.view.ProviderJobStatusView;
import com.velvotia.serveturelibrary.view.CountView;

/**
 * Holds one final reference per required view; none is null once built, because the only
 * constructor is private and bind calls it only after every lookup has returned a view.
 */
public final class ProviderJobDetailsBinding implements ViewBinding {
  /**
   * The layout root, kept private and exposed through getRoot; bind casts whatever view it is
   * given to RelativeLayout, so a root of another type fails with ClassCastException, but only
   * after all lookups have passed.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnPause;

  @NonNull
  public final CircleProgressView circleProgressView;

  @NonNull
  public final Button ivDirections;

  @NonNull
  public final LinearLayout linearLayout6;

  @NonNull
  public final RelativeLayout mapContainer;

  @NonNull
  public final ProviderJobDetailsBottomButton providerJobDetailsBottomButton;

  @NonNull
  public final RelativeLayout providerJobDetailsBottomButtonContainer;

  @NonNull
  public final RelativeLayout providerJobDetailsContent;

  @NonNull
  public final CountView providerJobDetailsEtaCount;

  @NonNull
  public final FrameLayout providerJobDetailsEtaHolder;

  @NonNull
  public final FrameLayout providerJobDetailsProgress;

  @NonNull
  public final TextView providerJobDetailsResponseTime;

  @NonNull
  public final ScrollView providerJobDetailsScrollView;

  @NonNull
  public final ProviderJobStatusView providerJobDetailsStatus;

  @NonNull
  public final FrameLayout providerJobDetailsTimeWorkedContainer;

  @NonNull
  public final FrameLayout providerJobDetailsTimesContainer;

  @NonNull
  public final ProviderJobGeneralDataView providerJobGeneralDataView;

  @NonNull
  public final TextView providerTimeWorked;

  @NonNull
  public final TextView textView29;

  @NonNull
  public final TextView textView31;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvExpiresLabel;

  @NonNull
  public final AppBarLayout view;

  /**
   * Only stores references and does no lookups or checks of its own, so it relies on bind having
   * found every view under the same root.
   */
  private ProviderJobDetailsBinding(@NonNull RelativeLayout rootView, @NonNull Button btnPause,
      @NonNull CircleProgressView circleProgressView, @NonNull Button ivDirections,
      @NonNull LinearLayout linearLayout6, @NonNull RelativeLayout mapContainer,
      @NonNull ProviderJobDetailsBottomButton providerJobDetailsBottomButton,
      @NonNull RelativeLayout providerJobDetailsBottomButtonContainer,
      @NonNull RelativeLayout providerJobDetailsContent,
      @NonNull CountView providerJobDetailsEtaCount,
      @NonNull FrameLayout providerJobDetailsEtaHolder,
      @NonNull FrameLayout providerJobDetailsProgress,
      @NonNull TextView providerJobDetailsResponseTime,
      @NonNull ScrollView providerJobDetailsScrollView,
      @NonNull ProviderJobStatusView providerJobDetailsStatus,
      @NonNull FrameLayout providerJobDetailsTimeWorkedContainer,
      @NonNull FrameLayout providerJobDetailsTimesContainer,
      @NonNull ProviderJobGeneralDataView providerJobGeneralDataView,
      @NonNull TextView providerTimeWorked, @NonNull TextView textView29,
      @NonNull TextView textView31, @NonNull Toolbar toolbar, @NonNull TextView tvExpiresLabel,
      @NonNull AppBarLayout view) {
    this.rootView = rootView;
    this.btnPause = btnPause;
    this.circleProgressView = circleProgressView;
    this.ivDirections = ivDirections;
    this.linearLayout6 = linearLayout6;
    this.mapContainer = mapContainer;
    this.providerJobDetailsBottomButton = providerJobDetailsBottomButton;
    this.providerJobDetailsBottomButtonContainer = providerJobDetailsBottomButtonContainer;
    this.providerJobDetailsContent = providerJobDetailsContent;
    this.providerJobDetailsEtaCount = providerJobDetailsEtaCount;
    this.providerJobDetailsEtaHolder = providerJobDetailsEtaHolder;
    this.providerJobDetailsProgress = providerJobDetailsProgress;
    this.providerJobDetailsResponseTime = providerJobDetailsResponseTime;
    this.providerJobDetailsScrollView = providerJobDetailsScrollView;
    this.providerJobDetailsStatus = providerJobDetailsStatus;
    this.providerJobDetailsTimeWorkedContainer = providerJobDetailsTimeWorkedContainer;
    this.providerJobDetailsTimesContainer = providerJobDetailsTimesContainer;
    this.providerJobGeneralDataView = providerJobGeneralDataView;
    this.providerTimeWorked = providerTimeWorked;
    this.textView29 = textView29;
    this.textView31 = textView31;
    this.toolbar = toolbar;
    this.tvExpiresLabel = tvExpiresLabel;
    this.view = view;
  }

  /**
   * Returns the same view that was passed to bind, so a caller that inflated with attachToParent
   * false must add this view to a container itself.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent the inflater has no container to build
   * layout params from, so the root's own layout attributes are not applied and nothing is
   * attached.
   */
  @NonNull
  public static ProviderJobDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because the attach branch calls addView
   * on it.
   */
  @NonNull
  public static ProviderJobDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent with attach set to false lets it build layout params from
    // that parent while still returning the inflated root rather than the parent, which is the
    // view bind needs; attaching is done by hand below.
    View root = inflater.inflate(R.layout.provider_job_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs whether or not the view was attached, so a missing id still throws after the root
    // has already been added to parent.
    return bind(root);
  }

  /**
   * Accepts any view tree whose root is a RelativeLayout that contains all these ids.
   * ViewBindings.findChildViewById searches only the root's descendants, so an id carried by the
   * root itself is never matched.
   */
  @NonNull
  public static ProviderJobDetailsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below as soon as a required view is missing.
    int id;
    // id is set before each lookup, so when a lookup returns null and breaks out, id still holds
    // the view that failed. When several views are missing, the order of the lookups decides which
    // one is reported.
    missingId: {
      id = R.id.btn_pause;
      // findChildViewById is generic, so a view that has this id but is of another class passes
      // the null check and fails with ClassCastException at this assignment instead of producing
      // the missing-view error below.
      Button btnPause = ViewBindings.findChildViewById(rootView, id);
      // A null here means no descendant of the root carries this id.
      if (btnPause == null) {
        break missingId;
      }

      id = R.id.circleProgressView;
      CircleProgressView circleProgressView = ViewBindings.findChildViewById(rootView, id);
      if (circleProgressView == null) {
        break missingId;
      }

      id = R.id.iv_directions;
      Button ivDirections = ViewBindings.findChildViewById(rootView, id);
      if (ivDirections == null) {
        break missingId;
      }

      id = R.id.linearLayout6;
      LinearLayout linearLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout6 == null) {
        break missingId;
      }

      id = R.id.map_container;
      RelativeLayout mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }

      id = R.id.provider_job_details_bottom_button;
      ProviderJobDetailsBottomButton providerJobDetailsBottomButton = ViewBindings.findChildViewById(rootView, id);
      if (providerJobDetailsBottomButton == null) {
        break missingId;
      }

      id = R.id.provider_job_details_bottom_button_container;
      RelativeLayout providerJobDetailsBottomButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (providerJobDetailsBottomButtonContainer == null) {
        break missingId;
      }

      id = R.id.provider_job_details_content;
      RelativeLayout providerJobDetailsContent = ViewBindings.findChildViewById(rootView, id);
      if (providerJobDetailsContent == null) {
        break missingId;
      }

      id = R.id.provider_job_details_eta_count;
      CountView providerJobDetailsEtaCount = ViewBindings.findChildViewById(rootView, id);
      if (providerJobDetailsEtaCount == null) {
        break missingId;
      }

      id = R.id.provider_job_details_eta_holder;
      FrameLayout providerJobDetailsEtaHolder = ViewBindings.findChildViewById(rootView, id);
      if (providerJobDetailsEtaHolder == null) {
        break missingId;
      }

      id = R.id.provider_job_details_progress;
      FrameLayout providerJobDetailsProgress = ViewBindings.findChildViewById(rootView, id);
      if (providerJobDetailsProgress == null) {
        break missingId;
      }

      id = R.id.provider_job_details_response_time;
      TextView providerJobDetailsResponseTime = ViewBindings.findChildViewById(rootView, id);
      if (providerJobDetailsResponseTime == null) {
        break missingId;
      }

      id = R.id.provider_job_details_scroll_view;
      ScrollView providerJobDetailsScrollView = ViewBindings.findChildViewById(rootView, id);
      if (providerJobDetailsScrollView == null) {
        break missingId;
      }

      id = R.id.provider_job_details_status;
      ProviderJobStatusView providerJobDetailsStatus = ViewBindings.findChildViewById(rootView, id);
      if (providerJobDetailsStatus == null) {
        break missingId;
      }

      id = R.id.provider_job_details_time_worked_container;
      FrameLayout providerJobDetailsTimeWorkedContainer = ViewBindings.findChildViewById(rootView, id);
      if (providerJobDetailsTimeWorkedContainer == null) {
        break missingId;
      }

      id = R.id.provider_job_details_times_container;
      FrameLayout providerJobDetailsTimesContainer = ViewBindings.findChildViewById(rootView, id);
      if (providerJobDetailsTimesContainer == null) {
        break missingId;
      }

      id = R.id.provider_job_general_data_view;
      ProviderJobGeneralDataView providerJobGeneralDataView = ViewBindings.findChildViewById(rootView, id);
      if (providerJobGeneralDataView == null) {
        break missingId;
      }

      id = R.id.provider_time_worked;
      TextView providerTimeWorked = ViewBindings.findChildViewById(rootView, id);
      if (providerTimeWorked == null) {
        break missingId;
      }

      id = R.id.textView29;
      TextView textView29 = ViewBindings.findChildViewById(rootView, id);
      if (textView29 == null) {
        break missingId;
      }

      id = R.id.textView31;
      TextView textView31 = ViewBindings.findChildViewById(rootView, id);
      if (textView31 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvExpiresLabel;
      TextView tvExpiresLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiresLabel == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all twenty-three views were found.
      id = R.id.view;
      AppBarLayout view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // This cast is the only place the root's type is checked, and it runs only after every
      // lookup has passed.
      return new ProviderJobDetailsBinding((RelativeLayout) rootView, btnPause, circleProgressView,
          ivDirections, linearLayout6, mapContainer, providerJobDetailsBottomButton,
          providerJobDetailsBottomButtonContainer, providerJobDetailsContent,
          providerJobDetailsEtaCount, providerJobDetailsEtaHolder, providerJobDetailsProgress,
          providerJobDetailsResponseTime, providerJobDetailsScrollView, providerJobDetailsStatus,
          providerJobDetailsTimeWorkedContainer, providerJobDetailsTimesContainer,
          providerJobGeneralDataView, providerTimeWorked, textView29, textView31, toolbar,
          tvExpiresLabel, view);
    }
    // Turns the int id into its full resource name, so the message names the layout entry rather
    // than a raw number. For example, if btn_pause is found but circleProgressView is not, the
    // loop breaks with id set to R.id.circleProgressView and the message ends with a name of the
    // form package:id/circleProgressView.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so a caller that wants to handle a missing view has to catch
    // that type; no partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
