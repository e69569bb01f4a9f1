/*
 * Inflates its layout into itself, with no orientation set here; setApplyDeclineExternalJobButtons
 * labels the apply and decline buttons and routes their clicks to the host's ButtonsListener.
 */
package com.velvotia.serveturelibrary.provider.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velvotia.serveturelibrary.R;

/**
 * Action buttons at the bottom of a job's details.
 */
public class ProviderJobDetailsBottomButton extends LinearLayout {

    /**
     * Implemented by the screen that hosts the bar to act on its presses.
     */
    public interface ButtonsListener {
        void onApplyClick();

        void onExternalJobDeclineClicked();

        void onDeclineCanceled();

        void onCheckInClick();

        void onEndJobClick();

        void onJobAcceptClicked();

        void onJobDeclinedClicked();

        void onInterestDeclineClicked();

        void onInterestRemoveClicked();

        void onDecline();
    }

    /**
     * Creation from code goes through the inflation constructor with no attributes.
     */
    public ProviderJobDetailsBottomButton(Context context) {
        this(context, null);
    }

    public ProviderJobDetailsBottomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_provider_job_details_bottom_button, this);
    }

    /**
     * Calling it again replaces both texts and both listeners, since a view keeps only one click
     * listener.
     */
    public void setApplyDeclineExternalJobButtons(ButtonsListener listener, String applyText, String declineText) {
        Button apply = findViewById(R.id.bottom_button_apply);
        Button decline = findViewById(R.id.bottom_button_decline);
        apply.setText(applyText);
        decline.setText(declineText);
        apply.setOnClickListener(v -> listener.onApplyClick());
        decline.setOnClickListener(v -> listener.onExternalJobDeclineClicked());
    }
}
