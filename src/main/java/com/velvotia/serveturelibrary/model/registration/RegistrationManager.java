package com.velvotia.serveturelibrary.model.registration;

import android.location.Address;
import android.net.Uri;

import com.velvotia.serveturelibrary.R;
import com.velvotia.serveturelibrary.model.Attribute;
import com.velvotia.serveturelibrary.model.response.InitialAttributes;
import com.velvotia.serveturelibrary.util.Config;
import com.velvotia.serveturelibrary.util.LanguageManager;

import java.util.HashMap;

/**
 * Collects what the registration steps enter, keyed by the names of the marketplace's
 * registration attributes, and builds the form sent to create the account.
 */
public class RegistrationManager {

    public double latitude;
    public double longitude;
    private Address selectedAddress;
    private final HashMap<String, Object> values = new HashMap<>();

    /**
     * The entered values, the marketplace and, once an address is chosen, its parts and
     * coordinates. It is the live map, so values stored after it is built are sent too.
     */
    public HashMap<String, Object> createRegistrationForm() {
        HashMap<String, Object> form = values;
        form.put("market_place_id", Config.getInstance().getSelectedMarketplace().getMarket_place_id());
        if (selectedAddress != null) {
            form.put("address_1", street(selectedAddress));
            form.put("city", selectedAddress.getLocality());
            form.put("state", selectedAddress.getAdminArea());
            form.put("zip_code", selectedAddress.getPostalCode());
            form.put("latitude", latitude);
            form.put("longitude", longitude);
        }
        return form;
    }

    /**
     * Stores a choice. For "dd_acct_type" the value is the checked radio button's id and is
     * stored as 1 (checking) or 2 (savings); other keys store the value as given.
     */
    public void resolveRadioButton(int value, String key) {
        if ("dd_acct_type".equals(key)) {
            value = value == R.id.register_savings_account ? 2 : 1;
        }
        values.put(key, value);
    }

    public void resolveTextItem(String value, String key) {
        values.put(key, value);
    }

    public void resolveProfileImage(Uri uri, String key) {
        values.put(key, uri.toString());
    }

    public void setSelectedAddress(Address address) {
        selectedAddress = address;
    }

    /**
     * True when the chosen address has a street, city, state and postal code.
     */
    public boolean areRequiredAddressFieldsFilled() {
        return selectedAddress != null && !isEmpty(selectedAddress.getThoroughfare())
                && !isEmpty(selectedAddress.getLocality()) && !isEmpty(selectedAddress.getAdminArea())
                && !isEmpty(selectedAddress.getPostalCode());
    }

    public boolean showProfileImage() {
        Attribute attribute = attribute("profile_picture");
        return attribute != null && attribute.isDisplay();
    }

    /**
     * True when a profile picture is required and none has been chosen.
     */
    public boolean isProfilePictureMissing() {
        Attribute attribute = attribute("profile_picture");
        return attribute != null && attribute.isRequired() && !values.containsKey("profile_picture");
    }

    /**
     * The attribute's display name, or the app's text for the key when the marketplace has none.
     */
    public String getDisplayNameProfileItem(String key) {
        Attribute attribute = attribute(key);
        return attribute != null && attribute.getDisplayName() != null
                ? attribute.getDisplayName() : LanguageManager.getInstance().getString(key);
    }

    /**
     * The attribute's maximum length, or 0 when it has none.
     */
    public int getAttributeMaxLength(String attributeName) {
        Attribute attribute = attribute(attributeName);
        return attribute == null ? 0 : attribute.getMaxLength();
    }

    private Attribute attribute(String name) {
        InitialAttributes attributes = Config.getInstance().getSelectedMarketplaceInitialAttributesResponse();
        if (attributes != null && attributes.getAttrib_list() != null) {
            for (Attribute attribute : attributes.getAttrib_list()) {
                if (name.equals(attribute.getName())) {
                    return attribute;
                }
            }
        }
        return null;
    }

    private static String street(Address address) {
        if (isEmpty(address.getSubThoroughfare())) {
            return address.getThoroughfare();
        }
        return address.getSubThoroughfare() + " " + address.getThoroughfare();
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
