/*
 * Adds nothing to LinearLayout; its one constructor is the one inflation uses, so XML layouts can
 * name it.
 */
package com.velvotia.serveturelibrary.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class OnBoardingHeaderLayout extends LinearLayout {
    public OnBoardingHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
