// Stand-in for SwipeMenuListView's com.baoyz.swipemenulistview.SwipeMenuView: the row of buttons built from a
// SwipeMenu; a tap on one is reported to the list's OnMenuItemClickListener.
package com.baoyz.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuView extends LinearLayout {
    private final SwipeMenu menu;
    private int position;

    SwipeMenuView(SwipeMenu menu, final SwipeMenuListView listView) {
        super(menu.getContext());
        this.menu = menu;
        setOrientation(HORIZONTAL);
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            SwipeMenuItem item = menu.getMenuItem(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setText(item.getTitle());
            button.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
            if (item.getBackground() != null) {
                button.setBackground(item.getBackground());
            }
            final int index = i;
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.onMenuItemClick(SwipeMenuView.this, index);
                }
            });
            // A width of 0 or less becomes WRAP_CONTENT here; the library passes the item's width
            // to the layout params unchanged.
            addView(button, new LayoutParams(item.getWidth() > 0 ? item.getWidth() : LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT));
        }
    }

    public SwipeMenu getMenu() {
        return menu;
    }

    /**
     * The adapter position of the row this menu is shown in.
     */
    public int getPosition() {
        return position;
    }

    void setPosition(int position) {
        this.position = position;
    }
}
