/*
 * Keeps two in-memory lists of message beans: module messages read from the local message
 * database, and IM recent conversations read from the IM recent presenter, which are used only
 * when the IM plugin reports enabled. Each update loads and sorts a list in an FrmAsynTask handle
 * step, then refills the kept list in place and calls the one OnResponseListener with null, so the
 * view re-reads the lists through the getters. Top, delete and ignore actions take a list position
 * and a flag that picks the list: module actions go through MessagePushApiCall and MessageDbUtil,
 * and IM actions go to the recent presenter. requestBussinessInfo fetches the latest messages,
 * stores them and reloads the module list. setIMRecentPresenter must be called before any IM
 * action or update does anything.
 */
package com.quaralia.workplatform.model;

import android.support.annotation.Nullable;

import com.quaralia.baseapp.pluginapi.IMPluginApi;
import com.quaralia.baseapp.pluginapi.im.IIMRecent;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.util.task.AsynTask;
import com.quaralia.core.util.task.FrmAsynTask;
import com.quaralia.core.util.task.RefreshHandler;
import com.quaralia.workplatform.api.MessagePushApiCall;
import com.quaralia.workplatform.bean.MessageBean;
import com.quaralia.workplatform.db.MessageDbUtil;
import com.quaralia.workplatform.modelimpl.IMessageModel;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 消息model
 */
public class MessageModel implements IMessageModel {
    /**
     * Notified with a null argument after every list change; it may be null, and every caller
     * checks for that first.
     */
    public OnResponseListener listener;
    /**
     * Built once as a template; requestBussinessInfo clones it before each use because a Retrofit
     * Call can be executed only once.
     */
    private Call<ResponseBody> call;
    private List<MessageBean> moduleMsgList;
    private List<MessageBean> imMsgList;
    /**
     * Read once when the model is created, so a later change in the plugin's state is not seen by
     * this instance.
     */
    private boolean isShowIM = IMPluginApi.pluginEnable();
    private IIMRecent recentPresenter;

    public MessageModel() {
        moduleMsgList = new ArrayList<>();
        imMsgList = new ArrayList<>();
        call = MessagePushApiCall.getLastMsg();
    }

    @Override
    public boolean showIMMsg() {
        return isShowIM;
    }

    @Override
    public void updateModuleMsg() {
        FrmAsynTask task = new FrmAsynTask();
        task.asynTask = new AsynTask() {
            @Override
            public Object handle() {
                List<MessageBean> list = MessageDbUtil.getLastMessageList();
                // Sorts in place in the beans' natural order, the same order that sort() gives the
                // IM list and that is restored after a top change.
                sort(list);
                return list;
            }
        };
        task.refreshHandler = new RefreshHandler() {
            @Override
            public void refresh(Object obj) {
                // The list is cleared and refilled in place on the main thread, so the reference
                // returned by getModuleMsgList stays current.
                moduleMsgList.clear();
                moduleMsgList.addAll((List<MessageBean>) obj);
                if (listener != null) {
                    listener.onResponse(null);
                }
            }
        };
        task.start();
    }

    @Override
    public void setIMRecentPresenter(IIMRecent recentPresenter) {
        this.recentPresenter = recentPresenter;
    }

    @Override
    public void updateIMMsg() {
        // With IM off or no presenter set, nothing is loaded and the listener is not called.
        if (isShowIM && recentPresenter != null) {
            FrmAsynTask task = new FrmAsynTask();
            task.asynTask = new AsynTask() {
                @Override
                public Object handle() {
                    List currentList = recentPresenter.getRecentList(50);
                    if (currentList != null) {
                        sort(currentList);
                    }

                    return currentList;
                }
            };
            task.refreshHandler = new RefreshHandler() {
                @Override
                public void refresh(Object obj) {
                    // A null result keeps the previous IM list, but the listener is still
                    // notified.
                    if (obj != null) {
                        imMsgList.clear();
                        imMsgList.addAll((List) obj);
                    }
                    if (listener != null) {
                        listener.onResponse(null);
                    }
                }
            };
            task.start();
        }
    }

    @Override
    public int setTopOrNot(final IPageControl pageControl, boolean moduleMsg, final int position) {
        pageControl.showLoading();
        if (moduleMsg) {
            // The position must be a valid index into the module list, or get throws before
            // anything is sent.
            final MessageBean bean = moduleMsgList.get(position);
            // Toggles the flag: istop 1 becomes 0, and any other value, including 0, becomes 1.
            final int toptobe = bean.istop == 1 ? 0 : 1;
            Call<ResponseBody> call = MessagePushApiCall.setIsTop(bean.typeid, toptobe);
            new SimpleRequest(pageControl, call, new SimpleCallBack() {

                @Override
                public void onResponse(Object obj) {
                    // The local database and the bean change only after the server accepts. The
                    // bean is the one asked for, wherever the list has moved it since.
                    MessageDbUtil.setTopMessage(bean.typeid, toptobe);
                    bean.istop = toptobe;
                    // The new istop can change the bean's place in the natural order, so the list
                    // is sorted again before the view is told.
                    sort(moduleMsgList);
                    if (listener != null) {
                        listener.onResponse(null);
                    }
                }
                @Override
                public void onFailure(int code, @Nullable String errorText, @Nullable JsonObject data) {
                    pageControl.hideLoading();
                    pageControl.toast(errorText);
                }
            }).call();
        } else {
            // The same toggle as for module messages: for example, istop 1 leads to setTop(false,
            // ...) below.
            final int toptobe = imMsgList.get(position).istop == 1 ? 0 : 1;
            MessageBean bean = imMsgList.get(position);
            // Removes "im_" and parses the rest as the IM type, so a typeid of "im_3" gives type
            // 3; a non-numeric rest throws NumberFormatException, which is caught, and nothing is
            // changed.
            String valueType = bean.typeid.replace("im_", "");
            String valueGuid = bean.moduleguid;
            if (recentPresenter != null) {
                try {
                    recentPresenter.setTop(toptobe != 0, valueGuid, Integer.parseInt(valueType));
                    // The bean is not edited here; the whole IM list is reloaded from the
                    // presenter so it reflects the new top state.
                    updateIMMsg();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // Returns 0 in every case; the outcome reaches the view only through the listener or the
        // page's toast.
        return 0;
    }

    @Override
    public long delete(IPageControl pageControl, boolean moduleMsg, final int position) {
        // Starts at 1, so the IM branch counts as done unless the type fails to parse.
        long id = 1;
        if (moduleMsg) {
            String messageguid = moduleMsgList.get(position).messageguid;
            // A positive result from hiding the row locally is taken as success; only then is the
            // server asked to ignore the message and the bean removed from the list.
            id = MessageDbUtil.hideMessageById(moduleMsgList.get(position).typeid, messageguid);
            if (id > 0) {
                Call<ResponseBody> call = MessagePushApiCall.ignore(messageguid);
                // Sent without a callback, so the server's reply does not affect the local
                // removal.
                new SimpleRequest(pageControl, call).call();
                moduleMsgList.remove(position);
            }
        } else {
            MessageBean bean = imMsgList.get(position);
            String valueType = bean.typeid.replace("im_", "");
            String valueGuid = bean.moduleguid;
            if (recentPresenter != null) {
                try {
                    recentPresenter.deleteRecent(valueGuid, Integer.parseInt(valueType));
                    imMsgList.remove(position);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    id = 0;
                }
            }
        }
        // The listener fires only when the item was removed, that is, when id is positive.
        if (id > 0 && null != listener) {
            listener.onResponse(null);
        }
        return id;
    }

    @Override
    public long ingnore(IPageControl pageControl, boolean moduleMsg, final int position) {
        if (moduleMsg) {
            // An item with no unread tips returns 0 at once, with no request and no listener call.
            if (moduleMsgList.get(position).tips <= 0) {
                return 0;
            }
            pageControl.showLoading();
            String messageguid = moduleMsgList.get(position).messageguid;
            Call<ResponseBody> call = MessagePushApiCall.ignore(messageguid);
            new SimpleRequest(pageControl, call, new SimpleCallBack() {

                @Override
                public void onResponse(Object obj) {
                    // Runs only after the server accepts, and clears the unread count both in the
                    // database and on the bean in the list.
                    MessageDbUtil.setTips(moduleMsgList.get(position).messageguid, 0);
                    moduleMsgList.get(position).tips = 0;
                    if (listener != null) {
                        listener.onResponse(null);
                    }
                }

                @Override
                public void onFailure(int code, @Nullable String errorText, @Nullable JsonObject data) {
                    pageControl.hideLoading();
                    pageControl.toast(errorText);
                }
            }).call();
        } else {
            if (imMsgList.get(position).tips <= 0) {
                return 0;
            }
            MessageBean bean = imMsgList.get(position);
            String valueType = bean.typeid.replace("im_", "");
            String valueGuid = bean.moduleguid;
            if (recentPresenter != null) {
                try {
                    // The IM unread count is cleared through the presenter and on the bean
                    // directly, with no list reload.
                    recentPresenter.ingnoreUnread(valueGuid, Integer.parseInt(valueType));
                    bean.tips = 0;
                    if (listener != null)
                        listener.onResponse(null);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

        }
        // A return of 1 means the item had unread tips; for module messages the server's answer
        // arrives later, through the listener or through onFailure.
        return 1;
    }

    @Override
    public long deleteAll(IPageControl pageControl) {
        return 0;
    }

    @Override
    public void setOnResponseListener(OnResponseListener listener) {
        this.listener = listener;

    }

    @Override
    public List<MessageBean> getModuleMsgList() {
        return moduleMsgList;
    }

    @Override
    public List<MessageBean> getIMMsgList() {
        return imMsgList;
    }

    @Override
    public void requestBussinessInfo(final IPageControl pageControl) {
        if (call != null) {
            // Clones the template call so each refresh sends a fresh request.
            call = call.clone();
            new SimpleRequest<List<MessageBean>>(pageControl, call,
                    new SimpleCallBack<List<MessageBean>>() {
                        @Override
                        public void onResponse(List<MessageBean> obj) {
                            // A null body leaves the database and the list untouched.
                            if (obj != null) {
                                MessageDbUtil.updateMessage(obj);
                                // Reloads from the database instead of using obj directly, so the
                                // list shows the stored rows in sorted order.
                                updateModuleMsg();
                            }
                        }

                        @Override
                        public void onFailure(int code, String errorText, JsonObject data) {
                            pageControl.toast(errorText);
                        }
                    }).call();
        }

    }

    @Override
    public void sort(List list) {
        // Sorts the given list in place by the elements' compareTo.
        Collections.sort(list);
    }

}
