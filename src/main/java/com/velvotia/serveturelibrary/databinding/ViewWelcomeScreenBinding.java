/*
 * View binding for the view_welcome_screen layout. It wraps only the LinearLayout root and binds
 * no child views. The two-argument inflate never lets the inflater attach; it adds the root to the
 * parent itself when asked, then passes it to bind.
 */
package com.velvotia.serveturelibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velvotia.serveturelibrary.R;

public final class ViewWelcomeScreenBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewWelcomeScreenBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWelcomeScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWelcomeScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent gives the root proper layout params without attaching it. With
    // attachToParent true, a non-null parent is required for the addView below.
    View root = inflater.inflate(R.layout.view_welcome_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWelcomeScreenBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a LinearLayout fails this cast with ClassCastException.
    return new ViewWelcomeScreenBinding((LinearLayout) rootView);
  }
}
