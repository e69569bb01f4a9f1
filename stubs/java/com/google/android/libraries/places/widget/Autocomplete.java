// Stand-in for the Places SDK Autocomplete: the intent opens AutocompleteActivity, which geocodes the typed address.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public class Autocomplete {

    public static Place getPlaceFromIntent(Intent intent) {
        return intent.getParcelableExtra(AutocompleteActivity.EXTRA_PLACE);
    }

    public static class IntentBuilder {

        /**
         * Mode and fields are ignored here; the SDK's builder passes them on to its screen.
         */
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class);
        }
    }
}
