package com.quaralia.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text button of the nav bar (the right-hand texts of INbControl.ViewHolder.nbRightTvs), also
 * used for text buttons in page layouts.
 */
public class NbTextView extends TextView {

    public NbTextView(Context context) {
        super(context);
    }

    public NbTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
