/*
 * Binds the provider_main_activity layout to typed references for the main screen's views,
 * including three included layouts that are wrapped in their own binding classes. Both inflate
 * overloads end in bind, which looks up each required view in a fixed order and throws with the
 * resource name of the first one missing. The root RelativeLayout is exposed both through getRoot
 * and as rlMainContainer, which bind takes from the root itself rather than by lookup.
 */
package com.velvotia.laborfinders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.velvotia.laborfinders.R;
import com.velvotia.serveturelibrary.databinding.TebBottomSheetBinding;
import com.velvotia.serveturelibrary.databinding.ViewWelcomeScreenBinding;
import com.velvotia.serveturelibrary.onboarding.OnBoardingHeaderLayout;
import com.velvotia.serveturelibrary.onboarding.OnBoardingLayout;
import com.velvotia.serveturelibrary.view.CustomViewPager;
import com.velvotia.serveturelibrary.view.ProfileStatusView;

/**
 * Every field is final and set once. containerSearch, tebBottomSheet and welcomeLayout hold nested
 * binding objects rather than views, so their child views are reached through those objects.
 */
public final class ProviderMainActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarMain;

  @NonNull
  public final Button btnCompleteForms;

  @NonNull
  public final Button btnEmployeeForm;

  @NonNull
  public final FrameLayout containerJs;

  @NonNull
  public final CustomSearchBarBinding containerSearch;

  @NonNull
  public final FrameLayout containerViewPager;

  @NonNull
  public final FrameLayout flFlyoverPage;

  @NonNull
  public final FrameLayout flProfileStatusBanner;

  @NonNull
  public final ImageView intercomBtn;

  @NonNull
  public final LinearLayout llOnboardingContainer;

  @NonNull
  public final TabLayout mainTabs;

  @NonNull
  public final CustomViewPager mainViewPager;

  @NonNull
  public final Spinner marketplaceSpinner;

  @NonNull
  public final OnBoardingLayout onboarding;

  @NonNull
  public final OnBoardingHeaderLayout onboardingHeader;

  @NonNull
  public final ProfileStatusView profileStatusView;

  /**
   * The same object as rootView; bind assigns it from the root instead of searching for it.
   */
  @NonNull
  public final RelativeLayout rlMainContainer;

  @NonNull
  public final TebBottomSheetBinding tebBottomSheet;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout toolbarHolderLinearLayout;

  /**
   * Declared as a plain View, so bind accepts a view of any class under this id.
   */
  @NonNull
  public final View vBackground;

  @NonNull
  public final FrameLayout viewWelcomeScreen;

  @NonNull
  public final ViewWelcomeScreenBinding welcomeLayout;

  /**
   * Only stores the references; every check was already made in bind.
   */
  private ProviderMainActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarMain, @NonNull Button btnCompleteForms,
      @NonNull Button btnEmployeeForm, @NonNull FrameLayout containerJs,
      @NonNull CustomSearchBarBinding containerSearch, @NonNull FrameLayout containerViewPager,
      @NonNull FrameLayout flFlyoverPage, @NonNull FrameLayout flProfileStatusBanner,
      @NonNull ImageView intercomBtn, @NonNull LinearLayout llOnboardingContainer,
      @NonNull TabLayout mainTabs, @NonNull CustomViewPager mainViewPager,
      @NonNull Spinner marketplaceSpinner, @NonNull OnBoardingLayout onboarding,
      @NonNull OnBoardingHeaderLayout onboardingHeader,
      @NonNull ProfileStatusView profileStatusView, @NonNull RelativeLayout rlMainContainer,
      @NonNull TebBottomSheetBinding tebBottomSheet, @NonNull Toolbar toolbar,
      @NonNull LinearLayout toolbarHolderLinearLayout, @NonNull View vBackground,
      @NonNull FrameLayout viewWelcomeScreen, @NonNull ViewWelcomeScreenBinding welcomeLayout) {
    this.rootView = rootView;
    this.appBarMain = appBarMain;
    this.btnCompleteForms = btnCompleteForms;
    this.btnEmployeeForm = btnEmployeeForm;
    this.containerJs = containerJs;
    this.containerSearch = containerSearch;
    this.containerViewPager = containerViewPager;
    this.flFlyoverPage = flFlyoverPage;
    this.flProfileStatusBanner = flProfileStatusBanner;
    this.intercomBtn = intercomBtn;
    this.llOnboardingContainer = llOnboardingContainer;
    this.mainTabs = mainTabs;
    this.mainViewPager = mainViewPager;
    this.marketplaceSpinner = marketplaceSpinner;
    this.onboarding = onboarding;
    this.onboardingHeader = onboardingHeader;
    this.profileStatusView = profileStatusView;
    this.rlMainContainer = rlMainContainer;
    this.tebBottomSheet = tebBottomSheet;
    this.toolbar = toolbar;
    this.toolbarHolderLinearLayout = toolbarHolderLinearLayout;
    this.vBackground = vBackground;
    this.viewWelcomeScreen = viewWelcomeScreen;
    this.welcomeLayout = welcomeLayout;
  }

  /**
   * Returns the same RelativeLayout that is stored in rlMainContainer.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProviderMainActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, since the attach branch calls addView on
   * it.
   */
  @NonNull
  public static ProviderMainActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the inflater returns the inflated root rather than parent, while
    // parent still supplies its layout params; attaching is done by hand below.
    View root = inflater.inflate(R.layout.provider_main_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing id throws even when the root is already inside
    // parent.
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout. An included layout is matched by the id on its root view,
   * and that view is then handed to the included layout's own bind.
   */
  @NonNull
  public static ProviderMainActivityBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below as soon as a required view is missing.
    int id;
    // id is updated before each lookup, so after a break it holds the id of the first view that
    // could not be found, in the order written below.
    missingId: {
      id = R.id.app_bar_main;
      AppBarLayout appBarMain = ViewBindings.findChildViewById(rootView, id);
      if (appBarMain == null) {
        break missingId;
      }

      id = R.id.btn_complete_forms;
      Button btnCompleteForms = ViewBindings.findChildViewById(rootView, id);
      if (btnCompleteForms == null) {
        break missingId;
      }

      id = R.id.btn_employee_form;
      Button btnEmployeeForm = ViewBindings.findChildViewById(rootView, id);
      if (btnEmployeeForm == null) {
        break missingId;
      }

      id = R.id.container_js;
      FrameLayout containerJs = ViewBindings.findChildViewById(rootView, id);
      if (containerJs == null) {
        break missingId;
      }

      id = R.id.container_search;
      // Looked up as a plain View because only the nested binding needs its concrete type.
      View containerSearch = ViewBindings.findChildViewById(rootView, id);
      if (containerSearch == null) {
        break missingId;
      }
      // The include is bound right after its null check, so any failure inside the nested bind
      // surfaces before the remaining ids are checked.
      CustomSearchBarBinding binding_containerSearch = CustomSearchBarBinding.bind(containerSearch);

      id = R.id.container_view_pager;
      FrameLayout containerViewPager = ViewBindings.findChildViewById(rootView, id);
      if (containerViewPager == null) {
        break missingId;
      }

      id = R.id.fl_flyover_page;
      FrameLayout flFlyoverPage = ViewBindings.findChildViewById(rootView, id);
      if (flFlyoverPage == null) {
        break missingId;
      }

      id = R.id.fl_profile_status_banner;
      FrameLayout flProfileStatusBanner = ViewBindings.findChildViewById(rootView, id);
      if (flProfileStatusBanner == null) {
        break missingId;
      }

      id = R.id.intercomBtn;
      ImageView intercomBtn = ViewBindings.findChildViewById(rootView, id);
      if (intercomBtn == null) {
        break missingId;
      }

      id = R.id.ll_onboarding_container;
      LinearLayout llOnboardingContainer = ViewBindings.findChildViewById(rootView, id);
      if (llOnboardingContainer == null) {
        break missingId;
      }

      id = R.id.main_tabs;
      TabLayout mainTabs = ViewBindings.findChildViewById(rootView, id);
      if (mainTabs == null) {
        break missingId;
      }

      id = R.id.main_view_pager;
      CustomViewPager mainViewPager = ViewBindings.findChildViewById(rootView, id);
      if (mainViewPager == null) {
        break missingId;
      }

      id = R.id.marketplace_spinner;
      Spinner marketplaceSpinner = ViewBindings.findChildViewById(rootView, id);
      if (marketplaceSpinner == null) {
        break missingId;
      }

      id = R.id.onboarding;
      OnBoardingLayout onboarding = ViewBindings.findChildViewById(rootView, id);
      if (onboarding == null) {
        break missingId;
      }

      id = R.id.onboarding_header;
      OnBoardingHeaderLayout onboardingHeader = ViewBindings.findChildViewById(rootView, id);
      if (onboardingHeader == null) {
        break missingId;
      }

      id = R.id.profile_status_view;
      ProfileStatusView profileStatusView = ViewBindings.findChildViewById(rootView, id);
      if (profileStatusView == null) {
        break missingId;
      }

      // No lookup here: findChildViewById searches only descendants, so the main container is
      // taken as the root itself. Unlike the other cast at the return, this one runs midway, so a
      // root that is not a RelativeLayout fails with ClassCastException before the lookups below.
      RelativeLayout rlMainContainer = (RelativeLayout) rootView;

      id = R.id.tebBottomSheet;
      View tebBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (tebBottomSheet == null) {
        break missingId;
      }
      // Wrapped at once in its own binding, like containerSearch above.
      TebBottomSheetBinding binding_tebBottomSheet = TebBottomSheetBinding.bind(tebBottomSheet);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarHolderLinearLayout;
      LinearLayout toolbarHolderLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarHolderLinearLayout == null) {
        break missingId;
      }

      id = R.id.v_background;
      View vBackground = ViewBindings.findChildViewById(rootView, id);
      if (vBackground == null) {
        break missingId;
      }

      id = R.id.view_welcome_screen;
      FrameLayout viewWelcomeScreen = ViewBindings.findChildViewById(rootView, id);
      if (viewWelcomeScreen == null) {
        break missingId;
      }

      // Last lookup. This id is separate from view_welcome_screen, so both the FrameLayout field
      // and this nested binding must be present.
      id = R.id.welcomeLayout;
      View welcomeLayout = ViewBindings.findChildViewById(rootView, id);
      if (welcomeLayout == null) {
        break missingId;
      }
      ViewWelcomeScreenBinding binding_welcomeLayout = ViewWelcomeScreenBinding.bind(welcomeLayout);

      // The cast repeats the one made for rlMainContainer, so getRoot and rlMainContainer return
      // the same object.
      return new ProviderMainActivityBinding((RelativeLayout) rootView, appBarMain,
          btnCompleteForms, btnEmployeeForm, containerJs, binding_containerSearch,
          containerViewPager, flFlyoverPage, flProfileStatusBanner, intercomBtn,
          llOnboardingContainer, mainTabs, mainViewPager, marketplaceSpinner, onboarding,
          onboardingHeader, profileStatusView, rlMainContainer, binding_tebBottomSheet, toolbar,
          toolbarHolderLinearLayout, vBackground, viewWelcomeScreen, binding_welcomeLayout);
    }
    // Resolves the failed id to its full resource name; for example, if tebBottomSheet is absent,
    // the message ends with a name of the form package:id/tebBottomSheet.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned on failure; a missing view always surfaces as this
    // NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
