/*
 * Binds the fragment_jobs layout, a FrameLayout root, to eleven typed view fields. Both inflate
 * overloads create the layout and pass it to bind. bind looks up each child by id in a fixed
 * order. It either returns a binding with every field filled or throws, naming the first view it
 * could not find.
 */
package com.velvotia.laborfinders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvotia.laborfinders.R;

public final class FragmentJobsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Every public field is non-null once a binding exists, because bind throws rather than leave
   * one unset.
   */
  @NonNull
  public final LinearLayout btnSelectDate;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final ImageView ivEmptyList;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final Button newOrder;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final SwipeRefreshLayout pullToRefresh;

  @NonNull
  public final TextView selectedDate;

  @NonNull
  public final TextView selectedDateTitle;

  @NonNull
  public final TextView selectedSort;

  @NonNull
  public final TextView tvEmptyList;

  /**
   * Private, so instances come only from bind, which has already checked each view.
   */
  private FragmentJobsBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout btnSelectDate,
      @NonNull LinearLayout contentContainer, @NonNull ImageView ivEmptyList,
      @NonNull RecyclerView list, @NonNull Button newOrder, @NonNull ProgressBar progress,
      @NonNull SwipeRefreshLayout pullToRefresh, @NonNull TextView selectedDate,
      @NonNull TextView selectedDateTitle, @NonNull TextView selectedSort,
      @NonNull TextView tvEmptyList) {
    this.rootView = rootView;
    this.btnSelectDate = btnSelectDate;
    this.contentContainer = contentContainer;
    this.ivEmptyList = ivEmptyList;
    this.list = list;
    this.newOrder = newOrder;
    this.progress = progress;
    this.pullToRefresh = pullToRefresh;
    this.selectedDate = selectedDate;
    this.selectedDateTitle = selectedDateTitle;
    this.selectedSort = selectedSort;
    this.tvEmptyList = tvEmptyList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentJobsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from one and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentJobsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. The parent adds the root itself below,
    // after the layout parameters have been worked out.
    View root = inflater.inflate(R.layout.fragment_jobs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentJobsBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.btn_select_date;
      // findChildViewById searches the views under rootView but not rootView itself, so these ids
      // must belong to descendants.
      LinearLayout btnSelectDate = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectDate == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.iv_empty_list;
      ImageView ivEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyList == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.new_order;
      Button newOrder = ViewBindings.findChildViewById(rootView, id);
      if (newOrder == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.pull_to_refresh;
      SwipeRefreshLayout pullToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefresh == null) {
        break missingId;
      }

      id = R.id.selected_date;
      TextView selectedDate = ViewBindings.findChildViewById(rootView, id);
      if (selectedDate == null) {
        break missingId;
      }

      id = R.id.selected_date_title;
      TextView selectedDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectedDateTitle == null) {
        break missingId;
      }

      id = R.id.selected_sort;
      TextView selectedSort = ViewBindings.findChildViewById(rootView, id);
      if (selectedSort == null) {
        break missingId;
      }

      id = R.id.tv_empty_list;
      TextView tvEmptyList = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyList == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentJobsBinding((FrameLayout) rootView, btnSelectDate, contentContainer,
          ivEmptyList, list, newOrder, progress, pullToRefresh, selectedDate, selectedDateTitle,
          selectedSort, tvEmptyList);
    }
    // Suppose progress is absent after the first five lookups succeed. Then id is R.id.progress,
    // and the message ends with its full resource name, of the form package:id/progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
