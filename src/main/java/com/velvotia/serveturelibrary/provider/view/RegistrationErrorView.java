/*
 * A TextView with only the attribute-set constructor, so it is built from XML layouts.
 */
package com.velvotia.serveturelibrary.provider.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RegistrationErrorView extends TextView {
    public RegistrationErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
