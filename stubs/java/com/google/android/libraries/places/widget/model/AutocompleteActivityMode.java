// Stand-in for the Places SDK AutocompleteActivityMode.
package com.google.android.libraries.places.widget.model;

public enum AutocompleteActivityMode { OVERLAY }
