/*
 * Connects the views of the js_custom_filter_modifier layout to typed fields. Either inflate
 * builds the view tree and passes it to bind, or a caller passes an existing root straight to
 * bind. bind finds each required child by id and returns a binding, or throws naming the first
 * child it could not find.
 */
package com.velvotia.serveturelibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvotia.serveturelibrary.R;

public final class JsCustomFilterModifierBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout containerCityModify;

  @NonNull
  public final TextView tvModifier;

  private JsCustomFilterModifierBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerCityModify, @NonNull TextView tvModifier) {
    this.rootView = rootView;
    this.containerCityModify = containerCityModify;
    this.tvModifier = tvModifier;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static JsCustomFilterModifierBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JsCustomFilterModifierBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it; attaching is done below,
    // so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.js_custom_filter_modifier, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JsCustomFilterModifierBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.container_city_modify;
      // findChildViewById searches the root's descendants and returns null when none has this id;
      // the result is cast to the declared type on assignment.
      RelativeLayout containerCityModify = ViewBindings.findChildViewById(rootView, id);
      if (containerCityModify == null) {
        break missingId;
      }

      id = R.id.tv_modifier;
      TextView tvModifier = ViewBindings.findChildViewById(rootView, id);
      if (tvModifier == null) {
        break missingId;
      }

      // The root itself must be a RelativeLayout, or this cast throws ClassCastException.
      return new JsCustomFilterModifierBinding((RelativeLayout) rootView, containerCityModify,
          tvModifier);
    }
    // id still holds the last id tried, so if the container is found but tv_modifier is not, the
    // message names tv_modifier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
