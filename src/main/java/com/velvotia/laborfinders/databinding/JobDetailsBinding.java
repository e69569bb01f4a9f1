/*
 * Binds the job_details layout, a LinearLayout root, to fourteen typed fields. Among them are the
 * app's own RequestStatusView and RequestDetailsView and an appcompat Toolbar. inflate builds the
 * view tree and defers to bind, which resolves the ids one after another. bind stops at the first
 * absent id and throws with that view's resource name. Otherwise it sets every field before
 * returning the binding.
 */
package com.velvotia.laborfinders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvotia.laborfinders.R;
import com.velvotia.laborfinders.view.RequestDetailsView;
import com.velvotia.laborfinders.view.RequestStatusView;

public final class JobDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each field is assigned once in the constructor and is non-null, since bind never builds a
   * binding with a view missing.
   */
  @NonNull
  public final Button jobDetailsContact;

  @NonNull
  public final TextView jobDetailsInstructions;

  @NonNull
  public final ImageView jobDetailsProfileImage;

  @NonNull
  public final ProgressBar jobDetailsProgress;

  @NonNull
  public final TextView jobDetailsProviderName;

  @NonNull
  public final RequestStatusView jobDetailsRequestStatusView;

  @NonNull
  public final LinearLayout jobDetailsSpecialInstructionsContainer;

  @NonNull
  public final LinearLayout jobDetailsSpecialitesContainer;

  @NonNull
  public final TextView jobDetailsSpecialties;

  @NonNull
  public final TextView jobDetailsVaccinations;

  @NonNull
  public final LinearLayout jobDetailsVaccinationsContainer;

  @NonNull
  public final RequestDetailsView jobDetailsView;

  @NonNull
  public final LinearLayout lyContent;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Reachable only through bind, so every view passed in has already been found.
   */
  private JobDetailsBinding(@NonNull LinearLayout rootView, @NonNull Button jobDetailsContact,
      @NonNull TextView jobDetailsInstructions, @NonNull ImageView jobDetailsProfileImage,
      @NonNull ProgressBar jobDetailsProgress, @NonNull TextView jobDetailsProviderName,
      @NonNull RequestStatusView jobDetailsRequestStatusView,
      @NonNull LinearLayout jobDetailsSpecialInstructionsContainer,
      @NonNull LinearLayout jobDetailsSpecialitesContainer, @NonNull TextView jobDetailsSpecialties,
      @NonNull TextView jobDetailsVaccinations,
      @NonNull LinearLayout jobDetailsVaccinationsContainer,
      @NonNull RequestDetailsView jobDetailsView, @NonNull LinearLayout lyContent,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.jobDetailsContact = jobDetailsContact;
    this.jobDetailsInstructions = jobDetailsInstructions;
    this.jobDetailsProfileImage = jobDetailsProfileImage;
    this.jobDetailsProgress = jobDetailsProgress;
    this.jobDetailsProviderName = jobDetailsProviderName;
    this.jobDetailsRequestStatusView = jobDetailsRequestStatusView;
    this.jobDetailsSpecialInstructionsContainer = jobDetailsSpecialInstructionsContainer;
    this.jobDetailsSpecialitesContainer = jobDetailsSpecialitesContainer;
    this.jobDetailsSpecialties = jobDetailsSpecialties;
    this.jobDetailsVaccinations = jobDetailsVaccinations;
    this.jobDetailsVaccinationsContainer = jobDetailsVaccinationsContainer;
    this.jobDetailsView = jobDetailsView;
    this.lyContent = lyContent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JobDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument inflate with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JobDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // When a parent is given, it supplies layout parameters during inflation, while attachment is
    // left to the next step.
    View root = inflater.inflate(R.layout.job_details, parent, false);
    if (attachToParent) {
      // A parent must be given when attachToParent is true, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JobDetailsBinding bind(@NonNull View rootView) {
    // Tracks the id under lookup. When a lookup fails, the break leaves it pointing at that id for
    // the error message.
    int id;
    missingId: {
      id = R.id.job_details_contact;
      Button jobDetailsContact = ViewBindings.findChildViewById(rootView, id);
      if (jobDetailsContact == null) {
        break missingId;
      }

      id = R.id.job_details_instructions;
      TextView jobDetailsInstructions = ViewBindings.findChildViewById(rootView, id);
      if (jobDetailsInstructions == null) {
        break missingId;
      }

      id = R.id.job_details_profile_image;
      ImageView jobDetailsProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (jobDetailsProfileImage == null) {
        break missingId;
      }

      id = R.id.job_details_progress;
      ProgressBar jobDetailsProgress = ViewBindings.findChildViewById(rootView, id);
      if (jobDetailsProgress == null) {
        break missingId;
      }

      id = R.id.job_details_provider_name;
      TextView jobDetailsProviderName = ViewBindings.findChildViewById(rootView, id);
      if (jobDetailsProviderName == null) {
        break missingId;
      }

      id = R.id.job_details_request_status_view;
      // The lookup is generic, so a view with this id that is not a RequestStatusView fails here
      // with ClassCastException rather than yielding null.
      RequestStatusView jobDetailsRequestStatusView = ViewBindings.findChildViewById(rootView, id);
      if (jobDetailsRequestStatusView == null) {
        break missingId;
      }

      id = R.id.job_details_special_instructions_container;
      LinearLayout jobDetailsSpecialInstructionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (jobDetailsSpecialInstructionsContainer == null) {
        break missingId;
      }

      id = R.id.job_details_specialites_container;
      LinearLayout jobDetailsSpecialitesContainer = ViewBindings.findChildViewById(rootView, id);
      if (jobDetailsSpecialitesContainer == null) {
        break missingId;
      }

      id = R.id.job_details_specialties;
      TextView jobDetailsSpecialties = ViewBindings.findChildViewById(rootView, id);
      if (jobDetailsSpecialties == null) {
        break missingId;
      }

      id = R.id.job_details_vaccinations;
      TextView jobDetailsVaccinations = ViewBindings.findChildViewById(rootView, id);
      if (jobDetailsVaccinations == null) {
        break missingId;
      }

      id = R.id.job_details_vaccinations_container;
      LinearLayout jobDetailsVaccinationsContainer = ViewBindings.findChildViewById(rootView, id);
      if (jobDetailsVaccinationsContainer == null) {
        break missingId;
      }

      id = R.id.job_details_view;
      RequestDetailsView jobDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (jobDetailsView == null) {
        break missingId;
      }

      id = R.id.ly_content;
      LinearLayout lyContent = ViewBindings.findChildViewById(rootView, id);
      if (lyContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Checked last. If only the toolbar is missing, all thirteen earlier lookups succeed and the
      // message names toolbar.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or the cast throws.
      return new JobDetailsBinding((LinearLayout) rootView, jobDetailsContact,
          jobDetailsInstructions, jobDetailsProfileImage, jobDetailsProgress,
          jobDetailsProviderName, jobDetailsRequestStatusView,
          jobDetailsSpecialInstructionsContainer, jobDetailsSpecialitesContainer,
          jobDetailsSpecialties, jobDetailsVaccinations, jobDetailsVaccinationsContainer,
          jobDetailsView, lyContent, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the package-qualified name. For example, when lyContent is the first
    // view not found, the message ends in id/ly_content.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
