/*
 * Builds the footer in code as a small progress spinner and a grey loading text, side by side and
 * centred.
 */
package com.quaralia.core.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaralia.core.R;

/**
 * "Loading more" row put under a list as its footer while more pages can follow.
 */
public class ListFootLoadView extends LinearLayout {

    public ListFootLoadView(Context context) {
        super(context);
        // 12 dp converted to pixels for all four sides; the text gets half of it as a gap after
        // the spinner, so 24 px and 12 px at density 2.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(padding, padding, padding, padding);
        addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        TextView tv = new TextView(context);
        tv.setText(R.string.frm_list_loading_more);
        tv.setTextColor(Color.GRAY);
        tv.setPadding(padding / 2, 0, 0, 0);
        addView(tv);
    }
}
