/*
 * Binds the provider_register_payment layout, a LinearLayout root, to six typed views, including a
 * RadioGroup with its label and a RegistrationErrorView. inflate produces the view tree, and bind
 * looks up each id in field order. bind either returns a full binding or throws with the name of
 * the first view it cannot find.
 */
package com.velvotia.laborfinders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvotia.laborfinders.R;
import com.velvotia.serveturelibrary.provider.view.RegistrationErrorView;

public final class ProviderRegisterPaymentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All six fields are non-null and fixed once the constructor runs.
   */
  @NonNull
  public final EditText registerAccountNumber;

  @NonNull
  public final RadioGroup registerAccountType;

  @NonNull
  public final TextView registerAccountTypeText;

  @NonNull
  public final Button registerCreateAccount;

  @NonNull
  public final EditText registerRoutingNumber;

  @NonNull
  public final RegistrationErrorView registrationErrorView;

  /**
   * Private, and bind is the only caller, passing views it has already found.
   */
  private ProviderRegisterPaymentBinding(@NonNull LinearLayout rootView,
      @NonNull EditText registerAccountNumber, @NonNull RadioGroup registerAccountType,
      @NonNull TextView registerAccountTypeText, @NonNull Button registerCreateAccount,
      @NonNull EditText registerRoutingNumber,
      @NonNull RegistrationErrorView registrationErrorView) {
    this.rootView = rootView;
    this.registerAccountNumber = registerAccountNumber;
    this.registerAccountType = registerAccountType;
    this.registerAccountTypeText = registerAccountTypeText;
    this.registerCreateAccount = registerCreateAccount;
    this.registerRoutingNumber = registerRoutingNumber;
    this.registrationErrorView = registrationErrorView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProviderRegisterPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProviderRegisterPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the inflater from attaching. The explicit addView below does that when
    // asked.
    View root = inflater.inflate(R.layout.provider_register_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProviderRegisterPaymentBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so the failure path can name it.
    int id;
    missingId: {
      id = R.id.register_account_number;
      EditText registerAccountNumber = ViewBindings.findChildViewById(rootView, id);
      if (registerAccountNumber == null) {
        break missingId;
      }

      id = R.id.register_account_type;
      // A view with this id of another type makes the typed assignment throw ClassCastException.
      RadioGroup registerAccountType = ViewBindings.findChildViewById(rootView, id);
      if (registerAccountType == null) {
        break missingId;
      }

      id = R.id.register_account_type_text;
      TextView registerAccountTypeText = ViewBindings.findChildViewById(rootView, id);
      if (registerAccountTypeText == null) {
        break missingId;
      }

      id = R.id.register_create_account;
      Button registerCreateAccount = ViewBindings.findChildViewById(rootView, id);
      if (registerCreateAccount == null) {
        break missingId;
      }

      id = R.id.register_routing_number;
      EditText registerRoutingNumber = ViewBindings.findChildViewById(rootView, id);
      if (registerRoutingNumber == null) {
        break missingId;
      }

      id = R.id.registration_error_view;
      // Last lookup, so reaching it means the other five views were found.
      RegistrationErrorView registrationErrorView = ViewBindings.findChildViewById(rootView, id);
      if (registrationErrorView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, and any other root type throws here.
      return new ProviderRegisterPaymentBinding((LinearLayout) rootView, registerAccountNumber,
          registerAccountType, registerAccountTypeText, registerCreateAccount,
          registerRoutingNumber, registrationErrorView);
    }
    // Suppose register_routing_number is absent. The first four lookups pass, id holds
    // R.id.register_routing_number, and the message ends in id/register_routing_number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
