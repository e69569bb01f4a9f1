/*
 * View binding for the request_activity layout. inflate builds the view tree and passes its root
 * to bind, which finds each required child by id and stores them, with the root, in final fields.
 * bind checks the children in a fixed order and stops at the first one it cannot find, so a layout
 * missing any of them fails at bind time with that view's resource name rather than later with a
 * null field. getRoot returns the RelativeLayout that callers pass to setContentView or add to a
 * container.
 */
package com.velvotia.laborfinders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvotia.laborfinders.R;
import com.velvotia.laborfinders.view.RequestStatusView;

public final class RequestActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout requestActivityContentFrame;

  @NonNull
  public final LinearLayout requestActivityCotent;

  @NonNull
  public final ProgressBar requestActivityProgress;

  @NonNull
  public final RequestStatusView requestActivityStatusView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout workerLocationStatusLayout;

  /**
   * Private, so an instance only comes from bind after every child view has been found.
   */
  private RequestActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout requestActivityContentFrame, @NonNull LinearLayout requestActivityCotent,
      @NonNull ProgressBar requestActivityProgress,
      @NonNull RequestStatusView requestActivityStatusView, @NonNull Toolbar toolbar,
      @NonNull LinearLayout workerLocationStatusLayout) {
    this.rootView = rootView;
    this.requestActivityContentFrame = requestActivityContentFrame;
    this.requestActivityCotent = requestActivityCotent;
    this.requestActivityProgress = requestActivityProgress;
    this.requestActivityStatusView = requestActivityStatusView;
    this.toolbar = toolbar;
    this.workerLocationStatusLayout = workerLocationStatusLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RequestActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the XML layout attributes on the root are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RequestActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The view is always inflated with attach set to false. The parent still supplies layout
    // params for the root, and adding it separately means bind receives the inflated root rather
    // than the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.request_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RequestActivityBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump to the one error path below while id still
    // holds the resource that was sought. A complete pass returns from inside the block.
    missingId: {
      id = R.id.request_activity_content_frame;
      // Each lookup searches the descendants of rootView. The order of the lookups decides which
      // id is reported when several are missing.
      FrameLayout requestActivityContentFrame = ViewBindings.findChildViewById(rootView, id);
      if (requestActivityContentFrame == null) {
        break missingId;
      }

      id = R.id.request_activity_cotent;
      LinearLayout requestActivityCotent = ViewBindings.findChildViewById(rootView, id);
      if (requestActivityCotent == null) {
        break missingId;
      }

      id = R.id.request_activity_progress;
      ProgressBar requestActivityProgress = ViewBindings.findChildViewById(rootView, id);
      if (requestActivityProgress == null) {
        break missingId;
      }

      id = R.id.request_activity_status_view;
      RequestStatusView requestActivityStatusView = ViewBindings.findChildViewById(rootView, id);
      if (requestActivityStatusView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.worker_location_status_layout;
      LinearLayout workerLocationStatusLayout = ViewBindings.findChildViewById(rootView, id);
      if (workerLocationStatusLayout == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout, which matches getRoot's return
      // type. Any other root type throws ClassCastException here.
      return new RequestActivityBinding((RelativeLayout) rootView, requestActivityContentFrame,
          requestActivityCotent, requestActivityProgress, requestActivityStatusView, toolbar,
          workerLocationStatusLayout);
    }
    // The failing id is turned into its full resource name for the message. For example, a layout
    // without the toolbar reports the name of R.id.toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
