package com.quaralia.core.ui.widget.popmenu;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Menu as wide as the screen that drops down under an anchor view (e.g. the search nav bar).
 * The selected item is drawn in blue; tapping an item closes the menu and reports its index.
 */
public class FrmFullWidthMenu extends PopupWindow {
    private View anchor;

    /**
     * @param icons drawable ids shown left of each item, or null for text only
     */
    public FrmFullWidthMenu(Activity activity, View anchor, String[] items, int[] icons, int selectedIndex, final PopClickListener listener) {
        super(activity);
        this.anchor = anchor;
        int padding = (int) (14 * activity.getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(Color.LTGRAY);
        divider.setSize(1, 1);
        list.setDividerDrawable(divider);
        list.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        for (int i = 0; i < items.length; i++) {
            TextView tv = new TextView(activity);
            tv.setText(items[i]);
            tv.setTextSize(16);
            tv.setTextColor(i == selectedIndex ? Color.rgb(0x1E, 0x88, 0xE5) : Color.BLACK);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(padding, padding, padding, padding);
            if (icons != null) {
                tv.setCompoundDrawablesWithIntrinsicBounds(icons[i], 0, 0, 0);
                tv.setCompoundDrawablePadding(padding);
            }
            final int index = i;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onClick(index);
                    }
                }
            });
            list.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ScrollView content = new ScrollView(activity);
        content.addView(list);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // A background is needed for a tap outside the menu to close it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void show() {
        showAsDropDown(anchor);
    }
}
