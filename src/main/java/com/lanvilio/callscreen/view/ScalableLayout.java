/*
 * Adds nothing to RelativeLayout; only the constructor used for inflation from XML is defined.
 */
package com.lanvilio.callscreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The small video window's container.
 */
public class ScalableLayout extends RelativeLayout {

    public ScalableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
