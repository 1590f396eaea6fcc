// Stand-in for SwipeMenuListView's com.baoyz.swipemenulistview.SwipeMenuCreator: fills the menu of a new row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
