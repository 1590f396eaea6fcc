/*
 * Drag callback for an ItemTouchHelper; it reorders the users list it was given, so the adapter
 * must show that same list instance for positions to match.
 */
package com.quaralia.baseapp.component.chooseperson;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.quaralia.workplatform.bean.UserBean;

import java.util.List;

/**
 * 已选人员长按上下拖动排序：拖动时在列表中移动人员，松手后整体刷新以更新末行分隔线
 */
public class ChooseMovement extends ItemTouchHelper.Callback {
    private List<UserBean> users;
    private ChooserPersonOrderAdapter adapter;

    public ChooseMovement(List<UserBean> users, ChooserPersonOrderAdapter adapter) {
        this.users = users;
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Vertical drag only; the swipe flags are 0, so onSwiped is not reached by a swipe.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Removes the item and inserts it at the target index, e.g. from 0 to 2 in [A,B,C] gives
        // [B,C,A].
        users.add(to, users.remove(from));
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        adapter.notifyDataSetChanged();
    }
}
