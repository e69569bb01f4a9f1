/*
 * View binding for the teb_bottom_sheet layout. It exposes the CoordinatorLayout root twice, as
 * root and as bottomSheetContainer, along with the bottomSheet ConstraintLayout and
 * closeModalButton. bind looks up the required children in order. At the first missing one it
 * throws a NullPointerException naming that view's resource. inflate inflates without attaching
 * and adds the root to the parent itself when asked.
 */
package com.velvotia.serveturelibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvotia.serveturelibrary.R;

public final class TebBottomSheetBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout bottomSheetContainer;

  @NonNull
  public final ConstraintLayout bottomSheet;

  @NonNull
  public final ImageButton closeModalButton;

  private TebBottomSheetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout bottomSheetContainer, @NonNull ConstraintLayout bottomSheet,
      @NonNull ImageButton closeModalButton) {
    this.rootView = rootView;
    this.bottomSheetContainer = bottomSheetContainer;
    this.bottomSheet = bottomSheet;
    this.closeModalButton = closeModalButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TebBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TebBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.teb_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TebBottomSheetBinding bind(@NonNull View rootView) {
    // Holds the ID currently being searched for, so after a break it names the view that was
    // missing.
    int id;
    // The labeled block lets each failed lookup jump straight to the shared error path below.
    missingId: {
      // The root doubles as the container, so it must be a CoordinatorLayout or this cast throws.
      CoordinatorLayout bottomSheetContainer = (CoordinatorLayout) rootView;

      id = R.id.bottomSheet;
      // findChildViewById searches below the root for the ID and returns null when no such view
      // exists.
      ConstraintLayout bottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheet == null) {
        break missingId;
      }

      id = R.id.closeModalButton;
      ImageButton closeModalButton = ViewBindings.findChildViewById(rootView, id);
      if (closeModalButton == null) {
        break missingId;
      }

      return new TebBottomSheetBinding((CoordinatorLayout) rootView, bottomSheetContainer,
          bottomSheet, closeModalButton);
    }
    // getResourceName turns the int ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
