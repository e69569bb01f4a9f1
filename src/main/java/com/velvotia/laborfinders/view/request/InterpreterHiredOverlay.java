/*
 * A vertical LinearLayout shown once a worker is hired for a request. It inflates its layout once
 * and caches the photo, arrival text, contact and review buttons and request details view. The
 * owning screen then fills and wires these through setters. The photo is loaded by Picasso with a
 * placeholder. The arrival text is either set as given or built from a string resource with the
 * worker's name. The contact button and details view are also handed out for direct use.
 */
package com.velvotia.laborfinders.view.request;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velvotia.laborfinders.R;
import com.velvotia.laborfinders.view.RequestDetailsView;
import com.velvotia.serveturelibrary.model.Request;

/**
 * Overlay for a request with a hired worker: photo, arrival text, contact button, request
 * details and a review button.
 */
public class InterpreterHiredOverlay extends LinearLayout {

    private final ImageView profileImage;
    private final TextView arrivingText;
    private final Button contactButton;
    private final Button reviewButton;
    private final RequestDetailsView requestDetailsView;

    public InterpreterHiredOverlay(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The layout must be inflated before these lookups. Each view is found once here and kept
        // in a final field for the setters below.
        inflate(context, R.layout.view_interpreter_hired_overlay, this);
        profileImage = findViewById(R.id.hired_overlay_profile_image);
        arrivingText = findViewById(R.id.hired_overlay_arriving_text);
        contactButton = findViewById(R.id.hired_overlay_contact);
        reviewButton = findViewById(R.id.hired_overlay_review);
        requestDetailsView = findViewById(R.id.hired_overlay_request_details);
    }

    public void setRequest(Request request) {
        requestDetailsView.populateRequestDetails(request);
    }

    /**
     * Changes the container view inside the inflated layout, looked up on each call, not this
     * overlay itself.
     */
    public void setInterpreterHiredOverlayVisibility(int visibility) {
        findViewById(R.id.hired_overlay_container).setVisibility(visibility);
    }

    public void setArrivingInText(String text) {
        arrivingText.setText(text);
    }

    /**
     * Shares the text view with setArrivingInText, so whichever of the two is called last decides
     * the shown text.
     */
    public void setInterpreterHasArrived(String name) {
        arrivingText.setText(getResources().getString(R.string.hired_overlay_arrived, name));
    }

    public void setProfileImageUrl(String url) {
        // Picasso loads the image asynchronously and shows the missing-photo drawable in the view
        // until it arrives.
        Picasso.get().load(url).placeholder(R.drawable.ic_missing_photo).into(profileImage);
    }

    public void setProfileImageClickListener(OnClickListener listener) {
        profileImage.setOnClickListener(listener);
    }

    public void setContactButtonListener(OnClickListener listener) {
        contactButton.setOnClickListener(listener);
    }

    public Button getContactButton() {
        return contactButton;
    }

    public RequestDetailsView getRequestDetailsView() {
        return requestDetailsView;
    }

    public void setReviewButtonText(String text) {
        reviewButton.setText(text);
    }

    public void setReviewButtonEnabled(boolean enabled) {
        reviewButton.setEnabled(enabled);
    }

    public void setReviewButtonClickListener(OnClickListener listener) {
        reviewButton.setOnClickListener(listener);
    }

    /**
     * No method in this class makes the button visible again once it is GONE.
     */
    public void hideReviewButton() {
        reviewButton.setVisibility(GONE);
    }
}
