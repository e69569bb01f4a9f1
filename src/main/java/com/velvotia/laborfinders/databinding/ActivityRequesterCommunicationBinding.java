/*
 * Binds the activity_requester_communication layout, a LinearLayout root holding a save button, a
 * title text, a spinner and a toolbar, into fields filled once by bind. inflate creates the tree
 * and forwards it to bind, which checks the four IDs in order and throws a NullPointerException
 * naming the first one absent.
 */
package com.velvotia.laborfinders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvotia.laborfinders.R;

public final class ActivityRequesterCommunicationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button communicationsSave;

  @NonNull
  public final TextView silenceNotificationsTitle;

  @NonNull
  public final Spinner silenceSpinner;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, and only after all four lookups returned views.
   */
  private ActivityRequesterCommunicationBinding(@NonNull LinearLayout rootView,
      @NonNull Button communicationsSave, @NonNull TextView silenceNotificationsTitle,
      @NonNull Spinner silenceSpinner, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.communicationsSave = communicationsSave;
    this.silenceNotificationsTitle = silenceNotificationsTitle;
    this.silenceSpinner = silenceSpinner;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRequesterCommunicationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRequesterCommunicationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so parent only shapes layout params; the addView below attaches the root
    // when asked.
    View root = inflater.inflate(R.layout.activity_requester_communication, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRequesterCommunicationBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // Breaking out leaves id on the failed lookup and skips the remaining lookups and the
    // constructor.
    missingId: {
      id = R.id.communications_save;
      Button communicationsSave = ViewBindings.findChildViewById(rootView, id);
      if (communicationsSave == null) {
        break missingId;
      }

      id = R.id.silence_notifications_title;
      TextView silenceNotificationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (silenceNotificationsTitle == null) {
        break missingId;
      }

      id = R.id.silence_spinner;
      // Cast to Spinner at assignment, so a view of another class with this ID throws
      // ClassCastException.
      Spinner silenceSpinner = ViewBindings.findChildViewById(rootView, id);
      if (silenceSpinner == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all four views were found.
      return new ActivityRequesterCommunicationBinding((LinearLayout) rootView, communicationsSave,
          silenceNotificationsTitle, silenceSpinner, toolbar);
    }
    // For a missing silence_spinner the message ends in id/silence_spinner, built from the
    // resource name of id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
