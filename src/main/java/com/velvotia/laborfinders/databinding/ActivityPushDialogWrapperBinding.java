/*
 * Wraps the activity_push_dialog_wrapper layout, whose root is a RelativeLayout with no child
 * views referenced by ID, so the binding holds only that root.
 */
package com.velvotia.laborfinders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velvotia.laborfinders.R;

public final class ActivityPushDialogWrapperBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private ActivityPushDialogWrapperBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPushDialogWrapperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPushDialogWrapperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_push_dialog_wrapper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPushDialogWrapperBinding bind(@NonNull View rootView) {
    // With no child lookups nothing else would dereference rootView, so the @NonNull parameter is
    // checked by hand; the annotation alone does not stop null at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RelativeLayout throws ClassCastException here.
    return new ActivityPushDialogWrapperBinding((RelativeLayout) rootView);
  }
}
