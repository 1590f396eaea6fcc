/*
 * Syncs dictionary data from the server into local tables. synData stores the current maxdate,
 * then getUserInfo replaces the DLDUserInfo table and reads maxdate again. Only if no date was
 * stored before, or the new one differs, does it call getBaseCode and getAreaCode, and each of
 * those replaces its own table. Every request failure goes to IDLDView as false with the error
 * message, and this class never reports success. setAnyChatId ignores success, but a failure makes
 * it call the activity's loginAnyChat again after five seconds.
 */
package com.quaralia.dld.control.presenter;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.dld.api.DLDApiCall;
import com.quaralia.dld.bean.DLDAreaBean;
import com.quaralia.dld.bean.DLDBaseCodeBean;
import com.quaralia.dld.bean.DLDUserInfoBean;
import com.quaralia.dld.control.impl.IDLDView;
import com.quaralia.dld.frm.db.DLDDbOpenHelper;
import com.quaralia.dld.frm.db.DLDDbUtil;
import com.quaralia.dld.view.DLDMainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class DLDMainPresenter {

    private IPageControl pageControl;
    private IDLDView dldView;

    private DLDApiCall apiCall;
    private DLDDbUtil dbUtil;
    private DLDDbOpenHelper db;

    /**
     * Holds maxdate from before the refresh; it stays null if getUserInfo is called without
     * synData, and then the code tables are always fetched.
     */
    private String lastdate;

    public DLDMainPresenter(IPageControl pageControl, IDLDView dldView){
        this.pageControl = pageControl;
        this.dldView = dldView;

        db = DLDDbOpenHelper.getInstance();
        dbUtil = new DLDDbUtil();
        apiCall = new DLDApiCall();
    }

    public void synData(){
        // This read must come before getUserInfo, because the refresh overwrites the row it is
        // compared with.
        lastdate = dbUtil.getUserInfo("maxdate");

        getUserInfo();
    }

    public void getBaseCode(){
        Call<ResponseBody> call = apiCall.getBaseCode();
        new SimpleRequest(pageControl, call, new SimpleCallBack() {
            @Override
            public void onResponse(Object obj) {
                ArrayList<DLDBaseCodeBean> codelist = new Gson().fromJson(obj.toString(), new TypeToken<List<DLDBaseCodeBean>>(){}.getType());
                // The table is cleared only after parsing succeeds, then refilled, so the old rows
                // are fully replaced rather than merged.
                db.getWritableDatabase().delete("DLDBaseCode", null, null);
                dbUtil.setBaseCode(codelist);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                dldView.onCallback(false, errorMsg);
            }

        }).setAutoDealError(false).call();
    }

    public void getAreaCode(){
        Call<ResponseBody> call = apiCall.getAreaCode();
        new SimpleRequest(pageControl, call, new SimpleCallBack() {
            @Override
            public void onResponse(Object obj) {
                ArrayList<DLDAreaBean> arealist = new Gson().fromJson(obj.toString(), new TypeToken<List<DLDAreaBean>>(){}.getType());
                // Same order as the base codes: parse, clear DLDAreaCode, then insert the new
                // list.
                db.getWritableDatabase().delete("DLDAreaCode", null, null);
                dbUtil.setAreaCode(arealist);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                dldView.onCallback(false, errorMsg);
            }

        }).setAutoDealError(false).call();
    }

    public void getUserInfo(){
        Call<ResponseBody> call = apiCall.getUserInfo();
        new SimpleRequest(pageControl, call, new SimpleCallBack() {
            @Override
            public void onResponse(Object obj) {
                ArrayList<DLDUserInfoBean> userinfolist = new Gson().fromJson(obj.toString(), new TypeToken<List<DLDUserInfoBean>>(){}.getType());
                SQLiteDatabase sql = db.getWritableDatabase();
                sql.delete("DLDUserInfo", null, null);
                // The new rows must be written before maxdate is read below, since the comparison
                // uses the fresh value.
                dbUtil.setUserInfo(userinfolist);

                String newdate = dbUtil.getUserInfo("maxdate");
                // Example: stored "A" and new "A" returns with nothing reloaded; stored "A" and
                // new "B", or nothing stored, reloads both code tables.
                if (!TextUtils.isEmpty(lastdate) && newdate.equals(lastdate)){
                    return;
                }
                getBaseCode();
                getAreaCode();
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                dldView.onCallback(false, errorMsg);
            }

        }).setAutoDealError(false).call();
    }

    /**
     * Registers the chat id with the server; act is needed only for the retry on failure.
     */
    public void setAnyChatId(final DLDMainActivity act, String anychatid){
        Call<ResponseBody> call = apiCall.setAnyChatId(anychatid);
        new SimpleRequest(pageControl, call, new SimpleCallBack() {
            @Override
            public void onResponse(Object obj) {
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorData) {
                // 5000 ms after a failure, loginAnyChat runs on the activity; a successful call
                // schedules nothing.
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        act.loginAnyChat();
                    }
                }, 5000);
            }

        }).setAutoDealError(false).call();
    }
}
