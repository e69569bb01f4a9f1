/*
 * Turns the activity_login_select_search layout into one typed object. inflate builds the view
 * tree from the layout resource, bind looks up 18 child views by ID, and the private constructor
 * stores them in public final fields. Callers use inflate when they need a new tree, or bind when
 * the tree already exists, and reach the top view through getRoot. A missing child stops binding
 * with a NullPointerException naming the absent ID, so a returned binding always has every field
 * filled.
 */
package com.velvotia.laborfinders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.velvotia.laborfinders.R;
import com.velvotia.serveturelibrary.databinding.JsCustomFilterBinding;

public final class ActivityLoginSelectSearchBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot; bind stores the same object in
   * activityLoginSelect.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout activityLoginSelect;

  @NonNull
  public final ImageView animImage;

  @NonNull
  public final Button btnApply;

  @NonNull
  public final ImageButton btnCloseSearch;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final CoordinatorLayout containerBottom;

  @NonNull
  public final RelativeLayout containerBranchSearch;

  @NonNull
  public final ConstraintLayout containerContent;

  @NonNull
  public final RelativeLayout containerHistory;

  @NonNull
  public final RelativeLayout containerSearch;

  @NonNull
  public final AutoCompleteTextView etSearch;

  @NonNull
  public final Guideline guideHorizontal1;

  @NonNull
  public final Guideline guideHorizontal2;

  @NonNull
  public final Guideline guideVertical1;

  @NonNull
  public final Guideline guideVertical2;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final MapView map;

  /**
   * Holds a binding object built from the popup_filter view rather than the view itself.
   */
  @NonNull
  public final JsCustomFilterBinding popupFilter;

  @NonNull
  public final TextView tvSearch;

  /**
   * Called only from bind, after every lookup has succeeded, so each argument is non-null when
   * stored.
   */
  private ActivityLoginSelectSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout activityLoginSelect, @NonNull ImageView animImage,
      @NonNull Button btnApply, @NonNull ImageButton btnCloseSearch, @NonNull Button btnLogin,
      @NonNull CoordinatorLayout containerBottom, @NonNull RelativeLayout containerBranchSearch,
      @NonNull ConstraintLayout containerContent, @NonNull RelativeLayout containerHistory,
      @NonNull RelativeLayout containerSearch, @NonNull AutoCompleteTextView etSearch,
      @NonNull Guideline guideHorizontal1, @NonNull Guideline guideHorizontal2,
      @NonNull Guideline guideVertical1, @NonNull Guideline guideVertical2,
      @NonNull ImageView ivSearch, @NonNull MapView map, @NonNull JsCustomFilterBinding popupFilter,
      @NonNull TextView tvSearch) {
    this.rootView = rootView;
    this.activityLoginSelect = activityLoginSelect;
    this.animImage = animImage;
    this.btnApply = btnApply;
    this.btnCloseSearch = btnCloseSearch;
    this.btnLogin = btnLogin;
    this.containerBottom = containerBottom;
    this.containerBranchSearch = containerBranchSearch;
    this.containerContent = containerContent;
    this.containerHistory = containerHistory;
    this.containerSearch = containerSearch;
    this.etSearch = etSearch;
    this.guideHorizontal1 = guideHorizontal1;
    this.guideHorizontal2 = guideHorizontal2;
    this.guideVertical1 = guideVertical1;
    this.guideVertical2 = guideVertical2;
    this.ivSearch = ivSearch;
    this.map = map;
    this.popupFilter = popupFilter;
    this.tvSearch = tvSearch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument inflate with no parent and no attaching.
   */
  @NonNull
  public static ActivityLoginSelectSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginSelectSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here even when attaching, so the inflater only uses parent to build layout
    // params, and the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_login_select_search, parent, false);
    // attachToParent true needs a non-null parent; with a null parent this addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginSelectSearchBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the ID it
    // searched for, skipping every later lookup and the constructor.
    missingId: {
      // This field has no lookup: the root is cast and reused, so a root that is not a
      // ConstraintLayout fails here with ClassCastException before any ID is checked.
      ConstraintLayout activityLoginSelect = (ConstraintLayout) rootView;

      id = R.id.anim_image;
      // findChildViewById searches the root's descendants and returns null when none has the ID;
      // the result is cast to the local's type, so a view with the right ID but another class
      // throws ClassCastException rather than reaching the missing-view path.
      ImageView animImage = ViewBindings.findChildViewById(rootView, id);
      if (animImage == null) {
        break missingId;
      }

      id = R.id.btn_apply;
      Button btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btn_close_search;
      ImageButton btnCloseSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseSearch == null) {
        break missingId;
      }

      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.container_bottom;
      CoordinatorLayout containerBottom = ViewBindings.findChildViewById(rootView, id);
      if (containerBottom == null) {
        break missingId;
      }

      id = R.id.container_branch_search;
      RelativeLayout containerBranchSearch = ViewBindings.findChildViewById(rootView, id);
      if (containerBranchSearch == null) {
        break missingId;
      }

      id = R.id.container_content;
      ConstraintLayout containerContent = ViewBindings.findChildViewById(rootView, id);
      if (containerContent == null) {
        break missingId;
      }

      id = R.id.container_history;
      RelativeLayout containerHistory = ViewBindings.findChildViewById(rootView, id);
      if (containerHistory == null) {
        break missingId;
      }

      id = R.id.container_search;
      RelativeLayout containerSearch = ViewBindings.findChildViewById(rootView, id);
      if (containerSearch == null) {
        break missingId;
      }

      id = R.id.et_search;
      AutoCompleteTextView etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.guide_horizontal_1;
      Guideline guideHorizontal1 = ViewBindings.findChildViewById(rootView, id);
      if (guideHorizontal1 == null) {
        break missingId;
      }

      id = R.id.guide_horizontal_2;
      Guideline guideHorizontal2 = ViewBindings.findChildViewById(rootView, id);
      if (guideHorizontal2 == null) {
        break missingId;
      }

      id = R.id.guide_vertical_1;
      Guideline guideVertical1 = ViewBindings.findChildViewById(rootView, id);
      if (guideVertical1 == null) {
        break missingId;
      }

      id = R.id.guide_vertical_2;
      Guideline guideVertical2 = ViewBindings.findChildViewById(rootView, id);
      if (guideVertical2 == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.map;
      MapView map = ViewBindings.findChildViewById(rootView, id);
      if (map == null) {
        break missingId;
      }

      id = R.id.popup_filter;
      // Held as a plain View because it is handed to the nested binding's bind below, not stored
      // directly.
      View popupFilter = ViewBindings.findChildViewById(rootView, id);
      if (popupFilter == null) {
        break missingId;
      }
      // Runs before the tv_search lookup, so an exception thrown inside the nested bind surfaces
      // even when tv_search is also missing.
      JsCustomFilterBinding binding_popupFilter = JsCustomFilterBinding.bind(popupFilter);

      id = R.id.tv_search;
      TextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // Reached only when all 18 lookups returned views; the root is cast again because the
      // constructor takes it as a ConstraintLayout for both rootView and activityLoginSelect.
      return new ActivityLoginSelectSearchBinding((ConstraintLayout) rootView, activityLoginSelect,
          animImage, btnApply, btnCloseSearch, btnLogin, containerBottom, containerBranchSearch,
          containerContent, containerHistory, containerSearch, etSearch, guideHorizontal1,
          guideHorizontal2, guideVertical1, guideVertical2, ivSearch, map, binding_popupFilter,
          tvSearch);
    }
    // getResourceName gives the full package:type/entry name; for example, a missing btn_apply
    // leaves id as R.id.btn_apply and yields a name ending in id/btn_apply.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails loudly instead of returning null, so callers never see a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
