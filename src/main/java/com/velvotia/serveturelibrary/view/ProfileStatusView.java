/*
 * Subclasses LinearLayout with only the constructor that layout inflation calls, so it is built
 * from XML and lays out its children as a plain LinearLayout.
 */
package com.velvotia.serveturelibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ProfileStatusView extends LinearLayout {
    public ProfileStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
