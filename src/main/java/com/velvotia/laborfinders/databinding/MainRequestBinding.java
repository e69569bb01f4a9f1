/*
 * Binds the main_request layout, a LinearLayout root holding a TabLayout and a ViewPager. Both
 * inflate overloads end in bind, which returns a binding only when both views are found.
 */
package com.velvotia.laborfinders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.velvotia.laborfinders.R;

public final class MainRequestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tlMainRequest;

  @NonNull
  public final ViewPager vpMainRequest;

  private MainRequestBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tlMainRequest,
      @NonNull ViewPager vpMainRequest) {
    this.rootView = rootView;
    this.tlMainRequest = tlMainRequest;
    this.vpMainRequest = vpMainRequest;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainRequestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainRequestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated without attaching, so the optional parent only shapes layout parameters here.
    View root = inflater.inflate(R.layout.main_request, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainRequestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tl_main_request;
      // Looked up first. If tl_main_request is absent, the pager is never searched and the error
      // names the tab layout.
      TabLayout tlMainRequest = ViewBindings.findChildViewById(rootView, id);
      if (tlMainRequest == null) {
        break missingId;
      }

      id = R.id.vp_main_request;
      ViewPager vpMainRequest = ViewBindings.findChildViewById(rootView, id);
      if (vpMainRequest == null) {
        break missingId;
      }

      // Casting the root fails with ClassCastException unless it is a LinearLayout.
      return new MainRequestBinding((LinearLayout) rootView, tlMainRequest, vpMainRequest);
    }
    // Turns the int id into its resource name so the message shows a readable view id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
