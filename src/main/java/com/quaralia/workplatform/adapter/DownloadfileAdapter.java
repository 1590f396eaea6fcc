/*
 * Lists local files in a RecyclerView and keeps a selection set for batch actions. Outside edit
 * mode, taps and long presses go to the caller's listeners with the row position. In edit mode, a
 * tap toggles the file in selectedList and refreshes the counter TextView, and long presses are
 * not consumed. setIsEdit and setAllSelected both reset the selection, update the counter and
 * rebind every row, so the checkboxes follow selectedList. The file list belongs to the caller and
 * is read by position on every bind and click.
 */
package com.quaralia.workplatform.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.util.common.DateUtil;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.workplatform.presenterimpl.RvItemClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 本地文件列表：名称、大小和修改时间。编辑状态下显示勾选框，点击行切换选中，
 * 选中个数写到传入的TextView上；非编辑状态下点击/长按交给监听。
 */
public class DownloadfileAdapter extends RecyclerView.Adapter<DownloadfileAdapter.FileHolder> {
    private Context context;
    /**
     * May be null, in which case the count is simply never shown.
     */
    private TextView tvSelectedCount;
    private List<File> dataList;
    /**
     * Membership uses File.equals, so two File objects with the same path count as one entry.
     * getSelectedList returns this same list, so callers see later changes.
     */
    private List<File> selectedList = new ArrayList<>();
    private boolean isEdit;
    private RvItemClick.OnRvItemClickListener clickListener;
    private RvItemClick.OnRvItemLongClickListener longClickListener;

    public DownloadfileAdapter(Context context, TextView tvSelectedCount, List<File> dataList) {
        this.context = context;
        this.tvSelectedCount = tvSelectedCount;
        this.dataList = dataList;
        // The selection starts empty, so the counter first shows a count of zero.
        showSelectedCount();
    }

    public void setItemclickListener(RvItemClick.OnRvItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItemLongclickListener(RvItemClick.OnRvItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * 进入或退出编辑状态，两种情况下都清空已选
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        // notifyDataSetChanged after the reset rebinds every row, which shows or hides all
        // checkboxes and unchecks them together.
        selectedList.clear();
        showSelectedCount();
        notifyDataSetChanged();
    }

    public List<File> getSelectedList() {
        return selectedList;
    }

    /**
     * True copies every file from dataList into the selection and false leaves it empty. For
     * example, with 5 files, true makes the counter show 5.
     */
    public void setAllSelected(boolean allSelected) {
        selectedList.clear();
        if (allSelected) {
            selectedList.addAll(dataList);
        }
        showSelectedCount();
        notifyDataSetChanged();
    }

    private void showSelectedCount() {
        if (tvSelectedCount != null) {
            // The count is appended to an empty string, so the format resource receives text
            // rather than a number.
            tvSelectedCount.setText(context.getString(R.string.myfile_selected_count, selectedList.size() + ""));
        }
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_downloadfile_adapter, parent, false);
        final FileHolder holder = new FileHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at creation, because the holder
                // is reused for different rows.
                int position = holder.getLayoutPosition();
                if (isEdit) {
                    File file = dataList.get(position);
                    // remove returns false only when the file was not selected, and only then is
                    // it added, so one tap toggles membership.
                    if (!selectedList.remove(file)) {
                        selectedList.add(file);
                    }
                    // Only this row's checkbox and the counter are updated, with no rebind of the
                    // whole list.
                    holder.cb.setChecked(selectedList.contains(file));
                    showSelectedCount();
                } else if (clickListener != null) {
                    clickListener.onItemClick(DownloadfileAdapter.this, v, position);
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // In edit mode the long press returns false, so it is left unconsumed.
                if (!isEdit && longClickListener != null) {
                    longClickListener.onItemLongClick(DownloadfileAdapter.this, v, holder.getLayoutPosition());
                    return true;
                }
                return false;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(FileHolder holder, int position) {
        File file = dataList.get(position);
        holder.tvName.setText(file.getName());
        // The formatted size and the minute-precision time share one line, separated by two
        // spaces.
        holder.tvInfo.setText(FileUtil.formetFileSize(file.length()) + "  "
                + DateUtil.convertDate(new Date(file.lastModified()), "yyyy-MM-dd HH:mm"));
        holder.cb.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // The check state is set on every bind because a recycled holder still carries the
        // previous row's state.
        holder.cb.setChecked(selectedList.contains(file));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class FileHolder extends RecyclerView.ViewHolder {
        CheckBox cb;
        TextView tvName;
        TextView tvInfo;

        FileHolder(View view) {
            super(view);
            cb = (CheckBox) view.findViewById(R.id.cb);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvInfo = (TextView) view.findViewById(R.id.tv_info);
        }
    }
}
