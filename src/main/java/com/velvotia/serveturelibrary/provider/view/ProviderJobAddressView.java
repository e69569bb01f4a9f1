/*
 * The layout is inflated into this view, and each setter finds its child by id, so the layout must
 * hold the name, title and contact views.
 */
package com.velvotia.serveturelibrary.provider.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvotia.serveturelibrary.R;

/**
 * A job's address line under its "Address" title, with a contact button.
 */
public class ProviderJobAddressView extends LinearLayout {

    public ProviderJobAddressView(Context context) {
        // Creation from code reuses the inflation constructor with no attributes.
        this(context, null);
    }

    public ProviderJobAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_provider_job_address, this);
    }

    public void setAddressName(String addressName) {
        ((TextView) findViewById(R.id.provider_job_address_name)).setText(addressName);
    }

    public void setContactButtonVisibility(int visibility) {
        findViewById(R.id.provider_job_address_contact).setVisibility(visibility);
    }

    /**
     * Only the title changes; the name and contact button keep their own visibility.
     */
    public void showAddress(boolean show) {
        findViewById(R.id.provider_job_address_title).setVisibility(show ? VISIBLE : GONE);
    }
}
