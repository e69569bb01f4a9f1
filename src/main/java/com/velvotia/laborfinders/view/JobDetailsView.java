/*
 * Plain LinearLayout with only the XML constructor, so it is created from layouts and adds no
 * behaviour of its own.
 */
package com.velvotia.laborfinders.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class JobDetailsView extends LinearLayout {
    public JobDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
