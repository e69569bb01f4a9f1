// Stand-in for the Places SDK autocomplete screen: the typed address is looked up with android.location.Geocoder
// and the picked match is returned as a Place.
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AutocompleteActivity extends Activity {

    static final String EXTRA_PLACE = "place";

    private final List<Address> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EditText input = new EditText(this);
        input.setHint("Search address");
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        ListView list = new ListView(this);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);

        input.setOnEditorActionListener((v, actionId, event) -> {
            String query = input.getText().toString();
            new Thread(() -> {
                List<Address> found;
                try {
                    // Matches come from Geocoder, at most five, not from the Places service; an
                    // IOException counts as no match.
                    found = new Geocoder(this).getFromLocationName(query, 5);
                } catch (IOException e) {
                    found = null;
                }
                List<Address> result = found != null ? found : new ArrayList<>();
                runOnUiThread(() -> {
                    addresses.clear();
                    addresses.addAll(result);
                    adapter.clear();
                    for (Address address : result) {
                        adapter.add(address.getAddressLine(0));
                    }
                    input.setError(result.isEmpty() ? "No address found" : null);
                });
            }).start();
            return true;
        });

        list.setOnItemClickListener((parent, view, position, id) -> {
            Address address = addresses.get(position);
            // This Place carries only the first address line and coordinates; the SDK's result
            // also has an ID, a name and other fields.
            Place place = new Place(address.getAddressLine(0), new LatLng(address.getLatitude(), address.getLongitude()));
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PLACE, place));
            finish();
        });

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(input);
        layout.addView(list);
        setContentView(layout);
    }
}
