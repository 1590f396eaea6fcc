/*
 * Shows the saved scan history as a one-column list and hands a chosen entry back to the caller.
 * requestData reads every record of the SEARCH_TYPE type from the local search database into data,
 * the list the SimpleAdapter is bound to, and refreshAdapter redraws from it. A tap returns the
 * entry as the SCAN_RESULT extra with RESULT_OK and closes the screen. A long press offers delete,
 * copy or send for that entry. Delete removes the row from both the database and data before
 * redrawing.
 */
package com.quaralia.baseapp.component.scan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;

import com.quaralia.baseapp.component.template.listview.FrmListActivity;
import com.quaralia.core.R;
import com.quaralia.core.util.common.DialogUtil;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.workplatform.db.SearchDbUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class ScanHistoryActivity extends FrmListActivity {

    // 搜索类型
    public static final String SEARCH_TYPE = "SEARCH_TYPE";
    /**
     * One map per row, holding the record under the "text" key. The adapter and both click
     * handlers index into this list by position, so its order is the on-screen order.
     */
    private List<Map<String, String>> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.scan_history_title));
        // Menu and pull-to-refresh are off, so the list changes only through requestData or a
        // delete.
        setMenuEnable(false);
        setRefreshEnable(false);
    }

    @Override
    public void requestData(boolean isShowLoading) {
        // Cleared first so that a repeated request replaces the rows instead of appending to them.
        data.clear();
        // Every saved scan comes at once, as one page, so the list never loads more.
        listViewControl.setPageSize(Integer.MAX_VALUE);
        List<String> stringlist = SearchDbUtil.getSearchRecordByType(ScanHistoryActivity.SEARCH_TYPE);
        Map<String, String> map;
        for (String str : stringlist) {
            map = new HashMap<>();
            map.put("text", str);
            data.add(map);
        }
        listViewControl.setListData(data);
        refreshAdapter();
    }

    @Override
    public BaseAdapter getAdapter() {
        // Puts each row's "text" value into the text1 view of the platform one-line item layout.
        return new SimpleAdapter(this, data, android.R.layout.simple_list_item_1, new String[]{"text"}, new int[]{android.R.id.text1});
    }

    @Override
    public void onListItemClick(View view, final int position) {
        Intent intent = new Intent();
        // The tapped row's text goes back to the caller as the result, and the screen closes right
        // after.
        intent.putExtra("SCAN_RESULT", data.get(position).get("text"));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onListItemLongClick(View view, final int position) {
        DialogUtil.showMenuDialog(this,
                new String[]{getString(R.string.delete), getString(R.string.copy), getString(R.string.send)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Read before the switch, so every menu action works on the row that was
                        // long-pressed.
                        String text = data.get(position).get("text");
                        switch (which) {
                            case 0:// 删除
                                SearchDbUtil.deleteSearchRecord(text, SEARCH_TYPE);
                                // Removed from data as well as from the database, so the list
                                // matches without a fresh read; later rows shift up by one
                                // position.
                                data.remove(position);
                                listViewControl.setListData(data);
                                refreshAdapter();
                                break;
                            case 1:// 复制
                                RuntimeUtil.clipboard(ScanHistoryActivity.this, text);
                                break;
                            case 2:// 分享
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                                sendIntent.setType("text/plain");
                                startActivity(Intent.createChooser(sendIntent, getString(R.string.send)));
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    public Call<ResponseBody> getCall() {
        // The rows come from the local database in requestData, so no network call is returned
        // here.
        return null;
    }

    @Override
    public Type getListModelType() {
        return null;
    }
}
