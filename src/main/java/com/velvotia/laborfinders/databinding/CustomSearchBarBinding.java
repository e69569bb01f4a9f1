/*
 * Wraps the custom_search_bar layout, whose root must be a RelativeLayout. It binds no child
 * views, so bind only checks and casts the root.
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

public final class CustomSearchBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private CustomSearchBarBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSearchBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the parent still supplies layout parameters. The root is then added
    // by hand when attachToParent asks for it.
    View root = inflater.inflate(R.layout.custom_search_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSearchBarBinding bind(@NonNull View rootView) {
    // The annotation does not stop Java callers from passing null, so the null is checked
    // explicitly.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CustomSearchBarBinding((RelativeLayout) rootView);
  }
}
