/*
 * Pages through the history messages of one type from the server into an in-memory list.
 * setIntentData() selects the type and rewinds paging. requestMsgList(), also reached through
 * getMoreMsgList(), fetches page pageIndex of pageSize items, replacing the list on page 1 and
 * appending later pages. delete() removes one message on the server and then from the list, while
 * deleteAll() clears locally stored messages of the type and the list. The listener is notified
 * after each fetch, fetch failure and successful deletion.
 */
package com.quaralia.workplatform.model;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.quaralia.core.R;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.workplatform.api.MessagePushApiCall;
import com.quaralia.workplatform.bean.MessageBean;
import com.quaralia.workplatform.db.MessageDbUtil;
import com.quaralia.workplatform.modelimpl.IMessageHistoryModel;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class MessageHistoryModel implements IMessageHistoryModel {

    private OnResponseListener listener;
    private List<MessageBean> moduleMsgList = new ArrayList<>();
    private String typeId;
    /**
     * One-based; advanced only after a full page arrives.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Turns false after a short page and is reset only by setIntentData().
     */
    private boolean hasMore = true;

    @Override
    public void getMoreMsgList(IPageControl pageControl) {
        requestMsgList(pageControl);
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void setIntentData(Intent intent) {
        // typeId stays null when there is no intent. A new type is paged from its first page.
        if (intent != null) {
            typeId = intent.getStringExtra("typeid");
            pageIndex = 1;
            hasMore = true;
        }
    }

    @Override
    public List<MessageBean> getMsgList() {
        return moduleMsgList;
    }

    @Override
    public void saveMsg() {

    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void delete(final IPageControl pageControl, final int position) {
        pageControl.showLoading();
        // The guid is read before the request, but position is used again in the callback, so the
        // list must not change in between.
        final String messageguid = moduleMsgList.get(position).messageguid;
        Call<ResponseBody> call = MessagePushApiCall.delete(new String[]{messageguid});
        new SimpleRequest<Object>(pageControl, call, new SimpleCallBack<Object>() {

            @Override
            public void onResponse(Object obj) {
                moduleMsgList.remove(position);
                if (listener != null) {
                    listener.onResponse(null);
                }
            }

            @Override
            public void onFailure(int statusCode, @Nullable String errorText, @Nullable JsonObject obj) {
                pageControl.hideLoading();
                pageControl.toast(errorText);
            }
        }).call();

    }

    @Override
    public void deleteAll(IPageControl pageControl) {
        // Clears only local storage and the list; no server request is made.
        MessageDbUtil.deleteMessageByType(typeId);
        moduleMsgList.clear();
    }

    @Override
    public void setOnResponseListener(OnResponseListener listener) {
        this.listener = listener;
    }

    @Override
    public void requestMsgList(final IPageControl pageControl) {
        Call<ResponseBody> call = MessagePushApiCall.getHistoryMsg(typeId, pageIndex, pageSize);
        // When no call is built, nothing is requested and the listener is not notified.
        if (call != null) {
            new SimpleRequest<>(pageControl, call, new SimpleCallBack<List<MessageBean>>() {

                @Override
                public void onResponse(List<MessageBean> obj) {
                    if (obj != null) {
                        // Page 1 replaces the list, so a rewound request does not duplicate
                        // messages.
                        if (pageIndex == 1) {
                            moduleMsgList.clear();
                        }
                        moduleMsgList.addAll(obj);
                        // With pageSize 20, a page of 20 moves pageIndex to the next page; a page
                        // of 7 sets hasMore false and leaves pageIndex unchanged.
                        if (obj.size() < pageSize) {
                            hasMore = false;
                        } else {
                            pageIndex++;
                        }
                    } else {
                        // A null body leaves the list and paging unchanged, shows a data error,
                        // and still passes null to the listener.
                        pageControl.toast(pageControl.getContext().getString(R.string.status_data_error));
                    }
                    if (listener != null) {
                        listener.onResponse(obj);
                    }
                }

                @Override
                public void onFailure(int statusCode, String errorText, JsonObject obj) {
                    pageControl.toast(errorText);
                    if (listener != null) {
                        // The listener gets the error JSON, which may be null, so it must handle
                        // both cases.
                        listener.onResponse(obj);
                    }
                }
            }).call();
        }
    }
}
