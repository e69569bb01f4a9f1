/*
 * A LinearLayout with just the two-argument constructor that inflation calls, so XML layouts
 * create it.
 */
package com.velvotia.serveturelibrary.provider.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ProviderJobGeneralDataView extends LinearLayout {
    public ProviderJobGeneralDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
