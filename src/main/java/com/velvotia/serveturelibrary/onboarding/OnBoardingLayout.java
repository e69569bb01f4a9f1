/*
 * A FrameLayout with only the inflation constructor, so it is created from XML layouts.
 */
package com.velvotia.serveturelibrary.onboarding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class OnBoardingLayout extends FrameLayout {
    public OnBoardingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
