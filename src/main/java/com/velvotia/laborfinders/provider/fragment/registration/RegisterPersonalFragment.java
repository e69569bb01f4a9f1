/*
 * The first registration step: it collects a profile photo, username, password, name, phone,
 * email, preferred contact and an address picked through Places, and writes each valid value into
 * the RegistrationManager shared with RegisterActivity. onCreateView sets input types, localized
 * labels and the Places autocomplete. onActivityCreated then fetches the manager and replaces the
 * labels and length limits with those from its profile attributes. A picked place is
 * reverse-geocoded on a background thread, and the result is stored on the main thread, which
 * updates mSelectedValidAddress. Tapping next validates every field, then either moves the
 * activity to the professional step or shows the error view.
 */
package com.velvotia.laborfinders.provider.fragment.registration;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.velvotia.laborfinders.R;
import com.velvotia.laborfinders.provider.activity.registration.RegisterActivity;
import com.velvotia.serveturelibrary.databinding.ProviderRegisterPersonalBinding;
import com.velvotia.serveturelibrary.model.registration.RegistrationManager;
import com.velvotia.serveturelibrary.model.response.ConfigInfo;
import com.velvotia.serveturelibrary.util.ChooseProfilePhotoActivity;
import com.velvotia.serveturelibrary.util.ColorUtil;
import com.velvotia.serveturelibrary.util.ExtensionsKt;
import com.velvotia.serveturelibrary.util.LanguageManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class RegisterPersonalFragment extends RegisterValidationFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "TAG";

    private ProviderRegisterPersonalBinding binding;
    private RegisterActivity activity;
    private RegistrationManager registrationManager;
    /**
     * True only after a picked place has been geocoded and the manager reports its required
     * address fields as filled. The clear button, a Places error and a geocoder failure each reset
     * it to false.
     */
    private boolean mSelectedValidAddress = false;
    private AutocompleteSupportFragment autocompleteFragment;
    private static final int CHOOSE_ADDRESS_REQUEST = 9999;
    /**
     * Created in onCreateView with the device's default locale, so geocoded address parts use that
     * locale.
     */
    private Geocoder mGeocoder;
    /**
     * Null unless newInstance supplied a number. When set, the phone field is prefilled and
     * disabled.
     */
    private String phoneNumberValue;
    private static final String PHONE_NUMBER_ARGUMENT = "phone_number";

    /**
     * The request code onActivityResult matches to recognise the photo chooser's result.
     */
    private static final int CHOOSE_PROFILE_PHOTO_REQUEST = 8888;

    /**
     * A non-null phone number pre-fills the phone field and locks it. It travels in the arguments,
     * so a recreated fragment keeps it.
     */
    public static RegisterPersonalFragment newInstance(String phoneNumberParam) {
        RegisterPersonalFragment registerPersonalFragment = new RegisterPersonalFragment();
        Bundle arguments = new Bundle();
        arguments.putString(PHONE_NUMBER_ARGUMENT, phoneNumberParam);
        registerPersonalFragment.setArguments(arguments);
        return registerPersonalFragment;
    }

    public RegisterPersonalFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        this.binding = ProviderRegisterPersonalBinding.inflate(inflater, container, false);

        // IME_ACTION_NEXT lets the keyboard move focus to the next field. setRawInputType changes
        // only the content type flags, without replacing other text view state.
        this.binding.registerUsername.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        this.binding.registerUsername.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // Only the IME action is set, so the password field keeps the input type given in its
        // layout.
        this.binding.registerPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);


        this.binding.registerFirstName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        this.binding.registerFirstName.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        this.binding.registerLastName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        this.binding.registerLastName.setRawInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        this.binding.registerPhone.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // The phone class brings up a numeric phone keypad for this field.
        this.binding.registerPhone.setRawInputType(InputType.TYPE_CLASS_PHONE);

        // A fragment made with the plain constructor has no arguments, which leaves the phone
        // field empty and editable.
        phoneNumberValue = getArguments() != null ? getArguments().getString(PHONE_NUMBER_ARGUMENT) : null;
        if (phoneNumberValue != null) {
            binding.registerPhone.setText(phoneNumberValue);
            // Disabled so the supplied number can't be edited. It is still read and validated on
            // submit like typed input.
            binding.registerPhone.setEnabled(false);
        }

        this.binding.registerEmail.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        this.binding.registerEmail.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        mGeocoder = new Geocoder(getActivity(), Locale.getDefault());

        // The Places widget is looked up in the child fragment manager right after inflation. If
        // it isn't found, the next line throws.
        autocompleteFragment = (AutocompleteSupportFragment) getChildFragmentManager().findFragmentById(R.id.place_autocomplete_fragment);
        // The selection listener reads these fields: LAT_LNG for geocoding and ADDRESS for the
        // shown text.
        autocompleteFragment.setPlaceFields(Arrays.asList(
                Place.Field.ID,
                Place.Field.NAME,
                Place.Field.LAT_LNG,
                Place.Field.ADDRESS,
                Place.Field.ADDRESS_COMPONENTS));
        // Limits suggestions to addresses.
        autocompleteFragment.setTypeFilter(TypeFilter.ADDRESS);
        // The clear button is searched for inside the widget's own view, and the handler is
        // attached only if it is found.
        ImageButton clearButton = ViewBindings.findChildViewById(autocompleteFragment.getView(), R.id.places_autocomplete_clear_button);
        if (clearButton != null) {
            // Clearing drops the stored address, hides the address text and marks the address
            // invalid, so submit fails until a new place is picked.
            clearButton.setOnClickListener(view -> {
                registrationManager.setSelectedAddress(null);
                setAddressVisibility(false);
                binding.registerAddressValue.setText("");
                mSelectedValidAddress = false;
                autocompleteFragment.setText("");
                view.setVisibility(View.GONE);
            });
        }
        autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                // The geocoder blocks, so it runs off the main thread and its result is applied on it.
                new Thread(() -> {
                    try {
                        // If the geocoder throws IOException, nothing is stored and the address no
                        // longer counts as valid, so submit fails until a place is picked again.
                        Address address = getCityDetailsByCoordinates(place.getLatLng().latitude, place.getLatLng().longitude);

                        // The posted block runs on the main thread, where the views and the
                        // manager are also used by validation.
                        binding.getRoot().post(() -> {
                            registrationManager.latitude = place.getLatLng().latitude;
                            registrationManager.longitude = place.getLatLng().longitude;
                            registrationManager.setSelectedAddress(address);
                            setAddressVisibility(true);
                            binding.registerAddressValue.setText(place.getAddress());
                            // Validity follows the manager's check of the geocoded address, which
                            // may be null when the geocoder found nothing. A shown address can
                            // still count as invalid.
                            mSelectedValidAddress = registrationManager.areRequiredAddressFieldsFilled();
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        binding.getRoot().post(() -> mSelectedValidAddress = false);
                    }
                }).start();
            }

            @Override
            public void onError(Status status) {
                // A Places error marks the address invalid but leaves any shown address text in
                // place.
                mSelectedValidAddress = false;
            }
        });

        this.binding.registerNextStep.setOnClickListener(this);
        this.binding.registerNextStep.setBackgroundColor(ColorUtil.getPrimaryColor());
        this.binding.registerAddPhoto.setOnClickListener(this);
        this.binding.registerContactRadioGroup.setOnCheckedChangeListener(this);
        this.binding.registerAddPhoto.setText(LanguageManager.getInstance().getString("add_photo_button"));
        this.binding.tvPhotoDescription.setText(LanguageManager.getInstance().getString("add_photo_description"));
        this.binding.textView69.setText(LanguageManager.getInstance().getString("personal_info_title"));
        this.binding.registerUsername.setHint(LanguageManager.getInstance().getString("placeholder_username"));
        this.binding.registerPassword.setHint(LanguageManager.getInstance().getString("placeholder_password"));
        this.binding.registerFirstName.setHint(LanguageManager.getInstance().getString("placeholder_firstname"));
        this.binding.registerLastName.setHint(LanguageManager.getInstance().getString("placeholder_lastname"));
        this.binding.registerPhone.setHint(LanguageManager.getInstance().getString("placeholder_phone_number"));
        this.binding.registerEmail.setHint(LanguageManager.getInstance().getString("placeholder_email"));
        this.binding.tvRegisterUsername.setText(LanguageManager.getInstance().getString("placeholder_username"));
        this.binding.tvRegisterPassword.setText(LanguageManager.getInstance().getString("placeholder_password"));
        this.binding.tvRegisterFirstName.setText(LanguageManager.getInstance().getString("placeholder_firstname"));
        this.binding.tvRegisterLastName.setText(LanguageManager.getInstance().getString("placeholder_lastname"));
        this.binding.tvRegisterPhone.setText(LanguageManager.getInstance().getString("placeholder_phone_number"));
        this.binding.tvRegisterEmail.setText(LanguageManager.getInstance().getString("placeholder_email"));
        this.binding.registerPrefContactText.setText(LanguageManager.getInstance().getString("preferred_contact_title"));
        this.binding.registerTextContact.setText(LanguageManager.getInstance().getString("registration_personal_text"));
        this.binding.registerEmailContact.setText(LanguageManager.getInstance().getString("registration_personal_email"));
        this.binding.registerBothContact.setText(LanguageManager.getInstance().getString("registration_personal_both"));
        this.binding.registerNoneContact.setText(LanguageManager.getInstance().getString("preferred_contact_none"));
        this.binding.registerAddressLabel.setText(LanguageManager.getInstance().getString("address"));
        this.binding.registerNextStep.setText(LanguageManager.getInstance().getString("next_button"));
        return binding.getRoot();
    }

    /**
     * Asks the geocoder for up to 50 results at the point and returns the first one. It gives that
     * result the locality of the first result that has one, so a city is filled when the closest
     * match lacks it. Example: if results 0 and 1 have no locality and result 2 has one, result 0
     * is returned carrying result 2's locality. It returns null when the geocoder finds nothing.
     */
    private Address getCityDetailsByCoordinates(double latitude, double longitude) throws IOException {
        List<Address> addresses = mGeocoder.getFromLocation(latitude, longitude, 50);
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            for (Address add : addresses) {
                if (add.getLocality() != null) {
                    address.setLocality(add.getLocality());
                    break;
                }
            }
            return address;
        } else {
            return null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // editTextHintColor is inherited. It is taken from the username field's hint colours once
        // the view exists.
        editTextHintColor = binding.registerUsername.getHintTextColors();
        activity = (RegisterActivity) getActivity();
        // The manager comes from the host activity, and the cast requires a RegisterActivity host.
        // updateUI and all validation depend on this field being set here first.
        registrationManager = activity.getRegistrationManager();
        updateUI();
    }

    @Override
    public void onClick(View view) {
        // One listener serves both buttons, dispatching on the clicked view's id.
        if (view.getId() == R.id.register_next_step) {
            onFormSubmitted();
        } else if (view.getId() == R.id.register_add_photo) {
            checkStoragePermission();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the photo chooser is used. A cancelled pick leaves the stored
        // photo and the preview unchanged.
        if (requestCode == CHOOSE_PROFILE_PHOTO_REQUEST && resultCode == Activity.RESULT_OK) {
            Uri profilePhotoUri = data.getData();
            // The chosen URI is both stored in the manager under profile_picture and shown as the
            // preview.
            registrationManager.resolveProfileImage(profilePhotoUri, "profile_picture");
            binding.registerProfileImage.setImageURI(profilePhotoUri);
        }
    }

    /**
     * Replaces the localized defaults from onCreateView with display names from the manager's
     * profile items, used both as the label and as the hint. It also caps each field's length with
     * the matching attribute's maximum. The photo area appears only when the manager asks for a
     * profile image, the same condition the photo check in validateAndResolveFields uses.
     */
    private void updateUI() {
        binding.profileContainer.setVisibility(registrationManager.showProfileImage() ? View.VISIBLE : View.GONE);

        if (registrationManager != null) {
            String label = registrationManager.getDisplayNameProfileItem("username");
            binding.tvRegisterUsername.setText(label);
            binding.registerUsername.setHint(label);

            label = registrationManager.getDisplayNameProfileItem("password");
            binding.tvRegisterPassword.setText(label);
            binding.registerPassword.setHint(label);

            label = registrationManager.getDisplayNameProfileItem("first_name");
            binding.tvRegisterFirstName.setText(label);
            binding.registerFirstName.setHint(label);

            label = registrationManager.getDisplayNameProfileItem("last_name");
            binding.tvRegisterLastName.setText(label);
            binding.registerLastName.setHint(label);

            label = registrationManager.getDisplayNameProfileItem("mobile_phone");
            binding.tvRegisterPhone.setText(label);
            binding.registerPhone.setHint(label);

            label = registrationManager.getDisplayNameProfileItem("email_address");
            binding.tvRegisterEmail.setText(label);
            binding.registerEmail.setHint(label);

            setMaxLengthFilter(binding.registerUsername, "username");
            setMaxLengthFilter(binding.registerPassword, "password");
            setMaxLengthFilter(binding.registerFirstName, "first_name");
            setMaxLengthFilter(binding.registerLastName, "last_name");
            setMaxLengthFilter(binding.registerPhone, "mobile_phone");
            setMaxLengthFilter(binding.registerEmail, "email_address");
        }
    }

    private void setMaxLengthFilter(@NonNull EditText editText, String attributeName) {
        // The limit comes from the manager for the attribute name and is applied through the
        // Kotlin extension.
        int maxLength = registrationManager.getAttributeMaxLength(attributeName);
        ExtensionsKt.setMaxLengthFilter(editText, maxLength);
    }

    public void startImageHandlingActivity() {
        // The picked image comes back through onActivityResult under CHOOSE_PROFILE_PHOTO_REQUEST.
        startActivityForResult(new Intent(getActivity(), ChooseProfilePhotoActivity.class), CHOOSE_PROFILE_PHOTO_REQUEST);
    }

    private void checkStoragePermission() {
        String permission;
        // Android 13 (TIRAMISU) and later use the media-images permission; earlier versions use
        // external storage read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        }

        if (ActivityCompat.checkSelfPermission(requireActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            // When the permission isn't granted, this tap only asks for it and doesn't open the
            // chooser.
            ActivityCompat.requestPermissions(requireActivity(), new String[]{permission}, 666);
        } else {
            startImageHandlingActivity();
        }
    }

    /**
     * Checks every field in one pass, collecting the ids of failing views instead of stopping at
     * the first. Each passing value is resolved into the manager at once, so good values stay
     * stored even when the form as a whole fails. Returns true only when no id was collected.
     */
    private boolean validateAndResolveFields() {
        ArrayList<Integer> invalidFields = new ArrayList<>();
        if (registrationManager.showProfileImage() && registrationManager.isProfilePictureMissing()) {
            invalidFields.add(binding.registerProfileImage.getId());
        }
        String username = binding.registerUsername.getText().toString().trim();
        if (!(username.isEmpty())) {
            // When usernames must be email addresses, the username also has to match the platform
            // email pattern. Otherwise any non-blank value is accepted.
            if (!ConfigInfo.shouldUserNameAsEmail() || android.util.Patterns.EMAIL_ADDRESS.matcher(username).matches()) {
                registrationManager.resolveTextItem(username, "username");
            } else {
                invalidFields.add(binding.registerUsername.getId());
            }
        } else {
            invalidFields.add(binding.registerUsername.getId());
        }
        String password = binding.registerPassword.getText().toString().trim();
        // The length is checked after trimming, so surrounding spaces don't count: "  abc12  "
        // trims to 5 characters and fails. The trimmed value is what gets stored.
        if (password.length() < 6) {
            binding.registerPassword.setError("The app requires 6 character passwords");
            invalidFields.add(binding.registerPassword.getId());
        } else {
            registrationManager.resolveTextItem(password, "password");
            // Clears an inline error left by an earlier short password.
            binding.registerPassword.setError(null);
        }
        String firstName = binding.registerFirstName.getText().toString().trim();
        if (firstName.isEmpty()) {
            invalidFields.add(binding.registerFirstName.getId());
        } else {
            registrationManager.resolveTextItem(firstName, "first_name");
        }
        String lastName = binding.registerLastName.getText().toString().trim();
        if (lastName.isEmpty()) {
            invalidFields.add(binding.registerLastName.getId());
        } else {
            registrationManager.resolveTextItem(lastName, "last_name");
        }
        String phone = binding.registerPhone.getText().toString().trim();

        // Only the trimmed length is checked, from 10 to 19 characters. "0123456789" (10) passes,
        // a 20-character value fails, and spaces or dashes inside count toward the length.
        if (phone.length() >= 10 && phone.length() < 20) {
            registrationManager.resolveTextItem(phone, "mobile_phone");
        } else {
            invalidFields.add(binding.registerPhone.getId());
        }

        String email = binding.registerEmail.getText().toString().trim();
        // A blank email fails as well, because the pattern can't match an empty string.
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            invalidFields.add(binding.registerEmail.getId());
        } else {
            registrationManager.resolveTextItem(email, "email_address");
        }

        // Each contact option maps to a code: text 1, email 2, both 3, none 0. With nothing
        // checked the id is -1, and the prompt label's id is flagged instead.
        int checkedRadioId = binding.registerContactRadioGroup.getCheckedRadioButtonId();
        if (checkedRadioId == R.id.register_text_contact) {
            registrationManager.resolveRadioButton(1, "pref_contact");
        } else if (checkedRadioId == R.id.register_email_contact) {
            registrationManager.resolveRadioButton(2, "pref_contact");
        } else if (checkedRadioId == R.id.register_both_contact) {
            registrationManager.resolveRadioButton(3, "pref_contact");
        } else if (checkedRadioId == R.id.register_none_contact) {
            registrationManager.resolveRadioButton(0, "pref_contact");
        } else {
            invalidFields.add(R.id.register_pref_contact_text);
        }

        if (!mSelectedValidAddress) {
            // The address is flagged by the autocomplete fragment's id.
            invalidFields.add(autocompleteFragment.getId());
        }

        // Runs on every submit, whether valid or not, before any error states are applied.
        recolorValidationViews();

        if (invalidFields.size() > 0) {
            setErrorStates(invalidFields);
        }

        return invalidFields.size() == 0;
    }

    private void onFormSubmitted() {
        if (validateAndResolveFields()) {
            // The manager already holds every resolved value when the activity moves to the
            // professional step.
            activity.showProfessionalFragment();
            binding.registerPersonalErrorView.setVisibility(View.GONE);
        } else {
            binding.registerPersonalErrorView.setVisibility(View.VISIBLE);
            binding.providerRegisterPersonalContent.scrollTo(0, 0);
            // The address label gets the inherited error colour only when no address text is
            // shown. A shown but invalid address leaves the label colour unchanged.
            if (binding.registerAddressValue.getText().toString().isEmpty()) {
                binding.registerAddressLabel.setTextColor(errorColor);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        // Choosing any contact option restores the inherited normal colour on the prompt label,
        // which a failed submit may have flagged.
        if (radioGroup.getId() == binding.registerContactRadioGroup.getId()) {
            binding.registerPrefContactText.setTextColor(textColor);
        }
    }

    private void setAddressVisibility(boolean visible) {
        // The address text shows only while a place is selected. Clearing hides it again.
        if (visible) {
            binding.registerAddressValue.setVisibility(View.VISIBLE);
        } else {
            binding.registerAddressValue.setVisibility(View.GONE);
        }
    }
}
