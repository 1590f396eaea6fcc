/*
 * Lists every file under the attachment folder from FileSavePath, newest first. Subfolders are
 * searched too, except those whose path contains ".thumnail". The user can open, send or delete
 * files, reverse the order or filter by name. When started through go(Activity, int), the user
 * instead picks one file and its path is handed back. All actions share one fileList, which the
 * lazily created DownloadfileAdapter displays directly, so each change to it is followed by
 * notifyDataSetChanged; the order button's tag (0 or 1) is both the toggle state and the sort key
 * that getFiles reads.
 */
package com.quaralia.workplatform.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.baseapp.baseactivity.control.FrmSearchBar;
import com.quaralia.core.R;
import com.quaralia.core.ui.app.IBaseView;
import com.quaralia.core.ui.widget.DrawableText;
import com.quaralia.core.util.common.DialogUtil;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.workplatform.adapter.DownloadfileAdapter;
import com.quaralia.workplatform.presenterimpl.RvItemClick;
import com.quaralia.workplatform.util.FileSavePath;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 文件管理界面
 *
 */
public class DownloadfileActivity extends FrmBaseActivity
        implements IBaseView, View.OnClickListener, RvItemClick.OnRvItemLongClickListener, RvItemClick.OnRvItemClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView tvPrompt, tvCount;
    private DrawableText tvDelete, tvOrder;
    private CheckBox cbSelect;
    private Button deleteBtn;
    private View rlNormal, rlAction;
    private RecyclerView rv;

    /**
     * The adapter shows this same list object; refreshList and getFiles refill it in place rather
     * than replacing it, so the adapter keeps seeing the current contents.
     */
    private List<File> fileList = new ArrayList<>();
    private String attachPath;
    private DownloadfileAdapter adapter;
    /**
     * True only when launched for picking a file; a tap then returns the file's path instead of
     * opening it.
     */
    private boolean isSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_downloadfile_activity);
        setTitle(getString(R.string.myfile_title));
        initView();
        // initData must follow initView, because refreshList uses rv, tvCount and tvOrder's tag,
        // which initView sets up.
        initData();
    }

    @Override
    public void initView() {
        FrmSearchBar searchBar = new FrmSearchBar(pageControl);
        searchBar.showSearch();
        getNbViewHolder().nbLeftTv1.setText(getString(R.string.cancel));
        rv = (RecyclerView) findViewById(R.id.rv);
        rlNormal = findViewById(R.id.rl_normal);
        tvPrompt = (TextView) findViewById(R.id.tv_prompt);
        tvDelete = (DrawableText) findViewById(R.id.tv_delete);
        tvOrder = (DrawableText) findViewById(R.id.tv_order);
        tvOrder.setText(getString(R.string.myfile_reverse));
        tvOrder.setDrawable(R.mipmap.img_inverted_order_btn, 2, -1, -1);
        // Tag 0 means newest first; getFiles sorts by this tag, so it has to be set before the
        // first refreshList.
        tvOrder.setTag(0);

        tvCount = (TextView) findViewById(R.id.tv_count);
        rlAction = findViewById(R.id.rl_action);
        cbSelect = (CheckBox) findViewById(R.id.cb_select);
        deleteBtn = (Button) findViewById(R.id.btn_del);

        cbSelect.setOnCheckedChangeListener(this);
        tvDelete.setOnClickListener(this);
        tvOrder.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
    }

    public void initData() {
        isSelect = getIntent().getBooleanExtra("isSelect", false);
        attachPath = FileSavePath.getAttachFolder();
        refreshList("");
    }

    @Override
    public void onClick(View v) {
        if (v == tvDelete) {
            // Enters edit mode: the normal bar is hidden, the left navbar text becomes a cancel
            // button in place of back, the adapter shows selection and the action bar with
            // select-all and delete appears.
            rlNormal.setVisibility(View.GONE);
            tvPrompt.setVisibility(View.VISIBLE);
            getNbViewHolder().nbLeftTv1.setVisibility(View.VISIBLE);
            pageControl.getNbBar().hideNbBack();
            adapter.setIsEdit(true);
            rlAction.setVisibility(View.VISIBLE);
        } else if (v == tvOrder) {
            // Flips tag and label together, then reverses the list already on screen instead of
            // re-sorting; files modified at times 3, 2, 1 become 1, 2, 3, the same order the
            // comparator gives for tag 1.
            if ((int) tvOrder.getTag() == 0) {
                tvOrder.setTag(1);
                tvOrder.setText(getString(R.string.myfile_order));
                tvOrder.setDrawable(R.mipmap.img_positive_sequence_btn, 2, -1, -1);
            } else {
                tvOrder.setTag(0);
                tvOrder.setText(getString(R.string.myfile_reverse));
                tvOrder.setDrawable(R.mipmap.img_inverted_order_btn, 2, -1, -1);
            }
            // 倒序排序
            Collections.reverse(fileList);
            adapter.notifyDataSetChanged();
        } else if (v == deleteBtn) {
            // With nothing selected the button does nothing and no dialog is shown.
            if (adapter.getSelectedList().size() >= 1) {
                DialogUtil.showConfirmDialog(pageControl.getContext(), getResources().getString(R.string.prompt), getString(R.string.myfile_delete_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            for (File file : adapter.getSelectedList()) {
                                // Files are deleted one by one; afterwards edit mode is left and
                                // the folder is rescanned, so the list shows what is still on
                                // disk.
                                file.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        cancelEdit();
                        refreshList("");
                    }
                }, null);
            }
        }
    }

    @Override
    public void onNbLeft(View view) {
        super.onNbLeft(view);
        // The left navbar text only shows in edit mode, so this restores the normal view.
        cancelEdit();
    }

    private void cancelEdit() {
        pageControl.getNbBar().showNbBack();
        getNbViewHolder().nbLeftTv1.setVisibility(View.GONE);
        rlNormal.setVisibility(View.VISIBLE);
        tvPrompt.setVisibility(View.GONE);
        adapter.setIsEdit(false);
        rlAction.setVisibility(View.GONE);
        // Unchecking select-all fires onCheckedChanged only if it was checked, which then clears
        // every selection in the adapter.
        cbSelect.setChecked(false);
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, final int position) {
        // The path goes back in the "resultData" extra, which the caller receives in
        // onActivityResult with the request code it passed to go(Activity, int).
        if (isSelect) {
            Intent intent = new Intent();
            intent.putExtra("resultData", fileList.get(position).getAbsolutePath());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            FileUtil.doOpenFile(pageControl.getContext(), fileList.get(position));
        }
    }

    @Override
    public void onItemLongClick(final RecyclerView.Adapter adapter, View view, final int position) {
        // Menu entries are in the order open, send, delete, matching which values 0, 1 and 2
        // below; position is the long-pressed row.
        DialogUtil.showMenuDialog(pageControl.getContext(), "", true, new String[]{getString(R.string.myfile_open), getString(R.string.send), getString(R.string.delete)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {// 打开
                    FileUtil.doOpenFile(pageControl.getContext(), fileList.get(position));
                } else if (which == 1) {// 发送
                    FileUtil.sendFileByOtherApp(pageControl.getContext(), fileList.get(position));
                } else if (which == 2) {// 删除
                    // Only a successful delete removes the row, keeping list and disk in step; the
                    // count label and empty page are updated here because refreshList is not
                    // called.
                    if (fileList.get(position).delete()) {
                        fileList.remove(position);
                        adapter.notifyDataSetChanged();
                        tvCount.setText(getString(R.string.myfile_selected_count, fileList.size() + ""));
                        if (fileList.isEmpty()) {
                            pageControl.getStatusPage().showStatus(R.mipmap.img_file_none_bg, getString(R.string.myfile_empty));
                        }
                    } else {
                        toast(getString(R.string.myfile_delete_fail));
                    }
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both select-all and unselect-all go through this, including the uncheck done by
        // cancelEdit.
        adapter.setAllSelected(isChecked);
    }

    @Override
    public void onNbSearch(String keyWord) {
        super.onNbSearch(keyWord);
        // A keyword filters the list currently shown instead of rescanning, so a second search
        // narrows the first result; clearing the search rescans the whole folder.
        refreshList(keyWord);
    }

    @Override
    public void onNbSearchClear() {
        super.onNbSearchClear();
        refreshList("");
    }

    // 获取目录下所有文件
    private void getFiles(String path) {
        // 得到该路径文件夹下所有的文件
        File file = new File(path);
        // Recursive: each subfolder appends its files to the same fileList. A missing path, or a
        // folder for which listFiles returns null, adds nothing.
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File fileTemp : files) {
                    // 如果是文件则将文件添加到文件列表中
                    if (fileTemp.isFile()) {
                        fileList.add(fileTemp);
                    } else if (!fileTemp.getAbsolutePath().contains(".thumnail")) {// 排除缩略图文件夹，缩略图不显示在文件管理中
                        // 目录
                        getFiles(fileTemp.getAbsolutePath());
                    }
                }
            }
        }
        // 根据文件修改时间排序
        Collections.sort(fileList, new Comparator<File>() {
            // The sort runs on the whole list at the end of every call, recursive ones included,
            // so the one from the top-level call fixes the final order; with tag 0 a file modified
            // later comes first.
            @Override
            public int compare(File o1, File o2) {
                // 标记为1时按修改时间升序，否则降序
                if ((int) tvOrder.getTag() == 1) {
                    return Long.compare(o1.lastModified(), o2.lastModified());
                }
                return Long.compare(o2.lastModified(), o1.lastModified());
            }
        });
    }

    /**
     * 刷新文件列表
     *
     * @param searchStr
     */
    private void refreshList(String searchStr) {
        // An empty or null keyword means a full rescan; fileList is cleared first because getFiles
        // only appends.
        if (TextUtils.isEmpty(searchStr)) {
            fileList.clear();
            getFiles(attachPath);
        } else {// 匹配名字有关键字的文件
            Iterator<File> it = fileList.iterator();
            while (it.hasNext()) {
                File file = it.next();
                // Matching is case-sensitive and on the file name only; spaces around the keyword
                // are ignored.
                if (!file.getName().contains(searchStr.trim())) {
                    it.remove();
                }
            }
        }
        // The count reflects the list after scanning or filtering.
        tvCount.setText(getString(R.string.myfile_selected_count, fileList.size() + ""));

        if (adapter == null) {
            // The adapter is created once, on the first call from initData, and gets the
            // selected-count label to update; later calls only notify it that the shared list
            // changed.
            adapter = new DownloadfileAdapter(pageControl.getContext(), (TextView) findViewById(R.id.tv_selectedcount), fileList);
            adapter.setItemclickListener(this);
            adapter.setItemLongclickListener(this);
            rv.setLayoutManager(new LinearLayoutManager(pageControl.getContext()));
            rv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // The empty page covers both an empty folder and a search with no match.
        if (fileList.isEmpty()) {
            pageControl.getStatusPage().showStatus(R.mipmap.img_file_none_bg, getString(R.string.myfile_empty));
        } else {
            pageControl.getStatusPage().hideStatus();
        }
    }

    public static void go(Context context) {
        // Opens in browse mode, since no isSelect extra is set.
        context.startActivity(new Intent(context, DownloadfileActivity.class));
    }

    /**
     * 选择文件的时候调用的
     */
    public static void go(Activity activity, int requestCode) {
        // Opens in picking mode; the chosen path comes back in the "resultData" extra with
        // RESULT_OK.
        Intent intent = new Intent(activity, DownloadfileActivity.class);
        intent.putExtra("isSelect", true);
        activity.startActivityForResult(intent, requestCode);
    }

}
