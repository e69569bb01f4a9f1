/*
 * Subclasses TextView with only the constructor that layout inflation calls, adding no behavior of
 * its own.
 */
package com.velvotia.serveturelibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountView extends TextView {
    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
