/*
 * ItemTouchHelper callback that lets favourite modules be dragged into a new order. Each drag step
 * moves the item in the list it was given and then tells the adapter. Swiping is switched off.
 */
package com.quaralia.workplatform.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.quaralia.workplatform.adapter.ModuleManageAdapter;
import com.quaralia.workplatform.bean.ModuleBean;

import java.util.List;

/**
 * 模块管理中长按拖动收藏模块排序：拖动时在列表中移动模块并通知适配器，不支持滑动删除
 */
public class ModuleMovement extends ItemTouchHelper.Callback {
    private List<ModuleBean> modules;
    private ModuleManageAdapter adapter;

    public ModuleMovement(List<ModuleBean> modules, ModuleManageAdapter adapter) {
        this.modules = modules;
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // All four directions are allowed, so items can also move sideways in a grid. The swipe
        // flags are 0, so onSwiped is never reached.
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Remove-then-insert shifts the items in between: [A, B, C] moved from 0 to 2 becomes [B,
        // C, A]. The list is changed before notifyItemMoved so the adapter redraws from the new
        // order. This only stays correct if the adapter reads this same list instance.
        modules.add(to, modules.remove(from));
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
