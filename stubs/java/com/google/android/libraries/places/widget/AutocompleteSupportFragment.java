// Stand-in for the Places SDK AutocompleteSupportFragment: a read-only address field that opens AutocompleteActivity,
// plus a clear button. Geocoder results are addresses, so the type filter needs no handling.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.velvotia.laborfinders.R;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteSupportFragment extends Fragment {

    private static final int REQUEST_CODE = 30421;

    private List<Place.Field> placeFields = new ArrayList<>();
    private PlaceSelectionListener listener;
    private EditText input;
    private ImageButton clearButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        input = new EditText(requireContext());
        input.setHint("Search address");
        input.setFocusable(false);
        input.setOnClickListener(v -> startActivityForResult(
                new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, placeFields).build(requireContext()), REQUEST_CODE));
        clearButton = new ImageButton(requireContext());
        clearButton.setId(R.id.places_autocomplete_clear_button);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(v -> {
            setText("");
            v.setVisibility(View.GONE);
        });

        LinearLayout layout = new LinearLayout(requireContext());
        layout.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(clearButton);
        return layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is handled; the Places SDK fragment also reports failures to
        // the listener's onError, which this stub never calls.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            Place place = Autocomplete.getPlaceFromIntent(data);
            setText(place.getAddress());
            clearButton.setVisibility(View.VISIBLE);
            listener.onPlaceSelected(place);
        }
    }

    public void setPlaceFields(List<Place.Field> placeFields) {
        this.placeFields = placeFields;
    }

    /**
     * The filter is ignored in this stub, unlike the Places SDK, where it limits the kinds of
     * places suggested.
     */
    public void setTypeFilter(TypeFilter typeFilter) {
    }

    public void setText(CharSequence text) {
        input.setText(text);
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }
}
