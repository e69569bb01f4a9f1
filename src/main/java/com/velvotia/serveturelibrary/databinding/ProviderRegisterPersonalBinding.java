/*
 * Connects the views of the provider_register_personal layout to typed fields under a LinearLayout
 * root. These include name, contact and address inputs, contact-preference radio buttons, a
 * profile image with its add-photo button, labels, an error view and a next-step button. inflate
 * builds the tree and passes it to bind, or a caller passes an existing root to bind directly.
 * bind looks up 36 children in a fixed order and stops at the first that is absent. It then throws
 * with that view's resource name, so a binding exists only when every child is present. The fields
 * are final, so the binding always refers to the same views.
 */
package com.velvotia.serveturelibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvotia.serveturelibrary.R;
import com.velvotia.serveturelibrary.provider.view.RegistrationErrorView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds one final field per bound child; every field is set once in the private constructor, and
 * no method here changes any of them.
 */
public final class ProviderRegisterPersonalBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; its type is LinearLayout because bind casts the
   * root to that.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Both address containers are bound together; the binding does not decide which one is visible,
   * so that stays with the layout and the code that uses these fields.
   */
  @NonNull
  public final LinearLayout newAddressContainer;

  @NonNull
  public final LinearLayout oldAddressContainer;

  @NonNull
  public final LinearLayout profileContainer;

  @NonNull
  public final LinearLayout providerRegisterFormContainer;

  /**
   * A ScrollView found beneath the root; because lookups search all descendants, views nested
   * inside it are still found from the root.
   */
  @NonNull
  public final ScrollView providerRegisterPersonalContent;

  @NonNull
  public final Button registerAddPhoto;

  @NonNull
  public final EditText registerAddress1;

  @NonNull
  public final EditText registerAddress2;

  @NonNull
  public final TextView registerAddressLabel;

  @NonNull
  public final TextView registerAddressValue;

  /**
   * One of four RadioButton fields, bound separately from registerContactRadioGroup; the binding
   * reads no checked state, so callers query the buttons or the group themselves.
   */
  @NonNull
  public final RadioButton registerBothContact;

  @NonNull
  public final EditText registerCity;

  @NonNull
  public final RadioGroup registerContactRadioGroup;

  @NonNull
  public final EditText registerEmail;

  @NonNull
  public final RadioButton registerEmailContact;

  @NonNull
  public final EditText registerFirstName;

  @NonNull
  public final EditText registerLastName;

  @NonNull
  public final Button registerNextStep;

  @NonNull
  public final RadioButton registerNoneContact;

  @NonNull
  public final EditText registerPassword;

  /**
   * A custom view type from the provider.view package; if the layout has a different class at this
   * id, the assignment in bind throws ClassCastException rather than returning null.
   */
  @NonNull
  public final RegistrationErrorView registerPersonalErrorView;

  @NonNull
  public final EditText registerPhone;

  @NonNull
  public final TextView registerPrefContactText;

  /**
   * CircleImageView comes from the hdodenhof circleimageview library, so the layout must use that
   * class at this id for the typed lookup to succeed.
   */
  @NonNull
  public final CircleImageView registerProfileImage;

  /**
   * The only input typed as AutoCompleteTextView; the other text inputs are plain EditText, so
   * callers can give just this field a suggestion adapter.
   */
  @NonNull
  public final AutoCompleteTextView registerState;

  @NonNull
  public final RadioButton registerTextContact;

  @NonNull
  public final EditText registerUsername;

  @NonNull
  public final EditText registerZipCode;

  /**
   * The field name mirrors the layout id textView69 as it stands.
   */
  @NonNull
  public final TextView textView69;

  @NonNull
  public final TextView tvPhotoDescription;

  @NonNull
  public final TextView tvRegisterEmail;

  @NonNull
  public final TextView tvRegisterFirstName;

  @NonNull
  public final TextView tvRegisterLastName;

  @NonNull
  public final TextView tvRegisterPassword;

  @NonNull
  public final TextView tvRegisterPhone;

  @NonNull
  public final TextView tvRegisterUsername;

  /**
   * Private: bind is the only caller, and it passes views it has already checked for null.
   */
  private ProviderRegisterPersonalBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout newAddressContainer, @NonNull LinearLayout oldAddressContainer,
      @NonNull LinearLayout profileContainer, @NonNull LinearLayout providerRegisterFormContainer,
      @NonNull ScrollView providerRegisterPersonalContent, @NonNull Button registerAddPhoto,
      @NonNull EditText registerAddress1, @NonNull EditText registerAddress2,
      @NonNull TextView registerAddressLabel, @NonNull TextView registerAddressValue,
      @NonNull RadioButton registerBothContact, @NonNull EditText registerCity,
      @NonNull RadioGroup registerContactRadioGroup, @NonNull EditText registerEmail,
      @NonNull RadioButton registerEmailContact, @NonNull EditText registerFirstName,
      @NonNull EditText registerLastName, @NonNull Button registerNextStep,
      @NonNull RadioButton registerNoneContact, @NonNull EditText registerPassword,
      @NonNull RegistrationErrorView registerPersonalErrorView, @NonNull EditText registerPhone,
      @NonNull TextView registerPrefContactText, @NonNull CircleImageView registerProfileImage,
      @NonNull AutoCompleteTextView registerState, @NonNull RadioButton registerTextContact,
      @NonNull EditText registerUsername, @NonNull EditText registerZipCode,
      @NonNull TextView textView69, @NonNull TextView tvPhotoDescription,
      @NonNull TextView tvRegisterEmail, @NonNull TextView tvRegisterFirstName,
      @NonNull TextView tvRegisterLastName, @NonNull TextView tvRegisterPassword,
      @NonNull TextView tvRegisterPhone, @NonNull TextView tvRegisterUsername) {
    this.rootView = rootView;
    this.newAddressContainer = newAddressContainer;
    this.oldAddressContainer = oldAddressContainer;
    this.profileContainer = profileContainer;
    this.providerRegisterFormContainer = providerRegisterFormContainer;
    this.providerRegisterPersonalContent = providerRegisterPersonalContent;
    this.registerAddPhoto = registerAddPhoto;
    this.registerAddress1 = registerAddress1;
    this.registerAddress2 = registerAddress2;
    this.registerAddressLabel = registerAddressLabel;
    this.registerAddressValue = registerAddressValue;
    this.registerBothContact = registerBothContact;
    this.registerCity = registerCity;
    this.registerContactRadioGroup = registerContactRadioGroup;
    this.registerEmail = registerEmail;
    this.registerEmailContact = registerEmailContact;
    this.registerFirstName = registerFirstName;
    this.registerLastName = registerLastName;
    this.registerNextStep = registerNextStep;
    this.registerNoneContact = registerNoneContact;
    this.registerPassword = registerPassword;
    this.registerPersonalErrorView = registerPersonalErrorView;
    this.registerPhone = registerPhone;
    this.registerPrefContactText = registerPrefContactText;
    this.registerProfileImage = registerProfileImage;
    this.registerState = registerState;
    this.registerTextContact = registerTextContact;
    this.registerUsername = registerUsername;
    this.registerZipCode = registerZipCode;
    this.textView69 = textView69;
    this.tvPhotoDescription = tvPhotoDescription;
    this.tvRegisterEmail = tvRegisterEmail;
    this.tvRegisterFirstName = tvRegisterFirstName;
    this.tvRegisterLastName = tvRegisterLastName;
    this.tvRegisterPassword = tvRegisterPassword;
    this.tvRegisterPhone = tvRegisterPhone;
    this.tvRegisterUsername = tvRegisterUsername;
  }

  /**
   * Returns the LinearLayout that bind received and cast, which callers attach to a parent or set
   * as content.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProviderRegisterPersonalBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root's layout_ attributes produce no params
    // until someone adds it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProviderRegisterPersonalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent gives the root matching layout params, while false keeps the inflater
    // from attaching, leaving that to the branch below.
    View root = inflater.inflate(R.layout.provider_register_personal, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and parent must then be non-null or this call
      // fails.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProviderRegisterPersonalBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error below.
    int id;
    // The labeled block lets any failed lookup jump past the return to the error code with id
    // still set to the failed id.
    missingId: {
      id = R.id.new_address_container;
      // findChildViewById returns null when no descendant has this id; the generic result is cast
      // to LinearLayout on assignment.
      LinearLayout newAddressContainer = ViewBindings.findChildViewById(rootView, id);
      if (newAddressContainer == null) {
        break missingId;
      }

      id = R.id.old_address_container;
      LinearLayout oldAddressContainer = ViewBindings.findChildViewById(rootView, id);
      if (oldAddressContainer == null) {
        break missingId;
      }

      id = R.id.profile_container;
      LinearLayout profileContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileContainer == null) {
        break missingId;
      }

      id = R.id.provider_register_form_container;
      LinearLayout providerRegisterFormContainer = ViewBindings.findChildViewById(rootView, id);
      if (providerRegisterFormContainer == null) {
        break missingId;
      }

      id = R.id.provider_register_personal_content;
      ScrollView providerRegisterPersonalContent = ViewBindings.findChildViewById(rootView, id);
      if (providerRegisterPersonalContent == null) {
        break missingId;
      }

      // Each step sets id before the lookup so the error message always names the exact view that
      // failed; for example, if every view before register_add_photo is found and it is not, id
      // equals R.id.register_add_photo at the break.
      id = R.id.register_add_photo;
      Button registerAddPhoto = ViewBindings.findChildViewById(rootView, id);
      if (registerAddPhoto == null) {
        break missingId;
      }

      id = R.id.register_address_1;
      EditText registerAddress1 = ViewBindings.findChildViewById(rootView, id);
      if (registerAddress1 == null) {
        break missingId;
      }

      id = R.id.register_address_2;
      EditText registerAddress2 = ViewBindings.findChildViewById(rootView, id);
      if (registerAddress2 == null) {
        break missingId;
      }

      id = R.id.register_address_label;
      TextView registerAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (registerAddressLabel == null) {
        break missingId;
      }

      id = R.id.register_address_value;
      TextView registerAddressValue = ViewBindings.findChildViewById(rootView, id);
      if (registerAddressValue == null) {
        break missingId;
      }

      id = R.id.register_both_contact;
      RadioButton registerBothContact = ViewBindings.findChildViewById(rootView, id);
      if (registerBothContact == null) {
        break missingId;
      }

      id = R.id.register_city;
      EditText registerCity = ViewBindings.findChildViewById(rootView, id);
      if (registerCity == null) {
        break missingId;
      }

      id = R.id.register_contact_radio_group;
      RadioGroup registerContactRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (registerContactRadioGroup == null) {
        break missingId;
      }

      id = R.id.register_email;
      EditText registerEmail = ViewBindings.findChildViewById(rootView, id);
      if (registerEmail == null) {
        break missingId;
      }

      id = R.id.register_email_contact;
      RadioButton registerEmailContact = ViewBindings.findChildViewById(rootView, id);
      if (registerEmailContact == null) {
        break missingId;
      }

      id = R.id.register_first_name;
      EditText registerFirstName = ViewBindings.findChildViewById(rootView, id);
      if (registerFirstName == null) {
        break missingId;
      }

      id = R.id.register_last_name;
      EditText registerLastName = ViewBindings.findChildViewById(rootView, id);
      if (registerLastName == null) {
        break missingId;
      }

      id = R.id.register_next_step;
      Button registerNextStep = ViewBindings.findChildViewById(rootView, id);
      if (registerNextStep == null) {
        break missingId;
      }

      id = R.id.register_none_contact;
      RadioButton registerNoneContact = ViewBindings.findChildViewById(rootView, id);
      if (registerNoneContact == null) {
        break missingId;
      }

      id = R.id.register_password;
      EditText registerPassword = ViewBindings.findChildViewById(rootView, id);
      if (registerPassword == null) {
        break missingId;
      }

      id = R.id.register_personal_error_view;
      // The same null check covers this custom type; a missing view breaks out, while a view of
      // the wrong class throws ClassCastException here instead.
      RegistrationErrorView registerPersonalErrorView = ViewBindings.findChildViewById(rootView, id);
      if (registerPersonalErrorView == null) {
        break missingId;
      }

      id = R.id.register_phone;
      EditText registerPhone = ViewBindings.findChildViewById(rootView, id);
      if (registerPhone == null) {
        break missingId;
      }

      id = R.id.register_pref_contact_text;
      TextView registerPrefContactText = ViewBindings.findChildViewById(rootView, id);
      if (registerPrefContactText == null) {
        break missingId;
      }

      id = R.id.register_profile_image;
      // A typed lookup like the rest; an ImageView that is not a CircleImageView at this id would
      // fail the assignment.
      CircleImageView registerProfileImage = ViewBindings.findChildViewById(rootView, id);
      if (registerProfileImage == null) {
        break missingId;
      }

      id = R.id.register_state;
      AutoCompleteTextView registerState = ViewBindings.findChildViewById(rootView, id);
      if (registerState == null) {
        break missingId;
      }

      id = R.id.register_text_contact;
      RadioButton registerTextContact = ViewBindings.findChildViewById(rootView, id);
      if (registerTextContact == null) {
        break missingId;
      }

      id = R.id.register_username;
      EditText registerUsername = ViewBindings.findChildViewById(rootView, id);
      if (registerUsername == null) {
        break missingId;
      }

      id = R.id.register_zip_code;
      EditText registerZipCode = ViewBindings.findChildViewById(rootView, id);
      if (registerZipCode == null) {
        break missingId;
      }

      // The id is used as named, with no renaming between layout and field.
      id = R.id.textView69;
      TextView textView69 = ViewBindings.findChildViewById(rootView, id);
      if (textView69 == null) {
        break missingId;
      }

      id = R.id.tv_photo_description;
      TextView tvPhotoDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoDescription == null) {
        break missingId;
      }

      id = R.id.tv_register_email;
      TextView tvRegisterEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterEmail == null) {
        break missingId;
      }

      id = R.id.tv_register_first_name;
      TextView tvRegisterFirstName = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterFirstName == null) {
        break missingId;
      }

      id = R.id.tv_register_last_name;
      TextView tvRegisterLastName = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterLastName == null) {
        break missingId;
      }

      id = R.id.tv_register_password;
      TextView tvRegisterPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterPassword == null) {
        break missingId;
      }

      id = R.id.tv_register_phone;
      TextView tvRegisterPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterPhone == null) {
        break missingId;
      }

      // This is the last of the 36 lookups, so passing it means every field below is non-null.
      id = R.id.tv_register_username;
      TextView tvRegisterUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterUsername == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, or this cast throws ClassCastException even after
      // every child was found.
      return new ProviderRegisterPersonalBinding((LinearLayout) rootView, newAddressContainer,
          oldAddressContainer, profileContainer, providerRegisterFormContainer,
          providerRegisterPersonalContent, registerAddPhoto, registerAddress1, registerAddress2,
          registerAddressLabel, registerAddressValue, registerBothContact, registerCity,
          registerContactRadioGroup, registerEmail, registerEmailContact, registerFirstName,
          registerLastName, registerNextStep, registerNoneContact, registerPassword,
          registerPersonalErrorView, registerPhone, registerPrefContactText, registerProfileImage,
          registerState, registerTextContact, registerUsername, registerZipCode, textView69,
          tvPhotoDescription, tvRegisterEmail, tvRegisterFirstName, tvRegisterLastName,
          tvRegisterPassword, tvRegisterPhone, tvRegisterUsername);
    }
    // id still holds the id whose lookup failed; getResourceName turns it into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the resource name appended, so a layout without one of
    // these views fails at bind time, not when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
