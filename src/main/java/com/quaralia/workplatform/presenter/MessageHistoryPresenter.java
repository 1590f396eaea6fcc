/*
 * Shows the history of one message type in a RecyclerView; swipe-to-refresh loads further pages
 * through MessageHistoryModel. The model holds the list the adapter displays and reports each load
 * and delete to onResponse, because the constructor registers this presenter as the model's
 * listener. initData sets the navigation bar from the intent and starts the first load. The first
 * reply picks the layout direction and scroll position; later replies only refresh the adapter and
 * the empty-state page. A tap opens the message's target by URL scheme, and a long press offers
 * deletion.
 */
package com.quaralia.workplatform.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaralia.baseapp.pluginapi.EJSPluginApi;
import com.quaralia.baseapp.pluginapi.WorkflowPluginApi;
import com.quaralia.core.R;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.util.common.DialogUtil;
import com.quaralia.workplatform.adapter.MessageHistoryAdapter;
import com.quaralia.workplatform.bean.MessageBean;
import com.quaralia.workplatform.bean.ModuleBean;
import com.quaralia.workplatform.db.ModuleDbUtil;
import com.quaralia.workplatform.bean.ParamBean;
import com.quaralia.workplatform.bean.PushInfoBean;
import com.quaralia.workplatform.model.MessageHistoryModel;
import com.quaralia.workplatform.modelimpl.IMessageHistoryModel;
import com.quaralia.workplatform.presenterimpl.IMessageHistoryPresenter;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;
import com.quaralia.workplatform.presenterimpl.RvItemClick;
import com.quaralia.workplatform.util.OpenModuleUtil;
import com.quaralia.workplatform.viewimpl.IMessageHistoryView;

public class MessageHistoryPresenter implements IMessageHistoryPresenter, RvItemClick.OnRvItemClickListener,
        RvItemClick.OnRvItemLongClickListener, OnResponseListener, SwipeRefreshLayout.OnRefreshListener {
    private IPageControl control;
    private RecyclerView rv;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MessageHistoryAdapter adapter;
    private IMessageHistoryView view;
    private IMessageHistoryModel model;
    private OpenModuleUtil openModuleUtil;
    /**
     * True until the first reply arrives; layout direction and initial scroll are chosen only
     * then.
     */
    private boolean isFirst = true;

    public MessageHistoryPresenter(IPageControl control, IMessageHistoryView view) {
        this.control = control;
        this.view = view;
        this.model = new MessageHistoryModel();
        openModuleUtil = new OpenModuleUtil(control);
        initView();
        // The spinner shown here is hidden in onResponse, so it stays up until the model answers.
        control.showLoading();
        // Any model reply, from loading or deleting, comes back through this class's onResponse.
        setOnResponseListener(this);

    }

    /**
     * 初始化view
     */
    private void initView() {
        swipeRefreshLayout = (SwipeRefreshLayout) control.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        rv = (RecyclerView) control.findViewById(R.id.rv);
        LinearLayoutManager manager = new LinearLayoutManager(control.getContext());
        // Reverse layout is only a starting value; the first reply sets it again depending on
        // hasMore.
        manager.setReverseLayout(true);
        rv.setLayoutManager(manager);
        // The adapter is given the model's list once; later changes reach it only through
        // notifyDataSetChanged.
        adapter = new MessageHistoryAdapter(control.getContext(), model.getMsgList());
        adapter.setItemclickListener(this);
        adapter.setItemLongclickListener(this);
        rv.setAdapter(adapter);
    }

    @Override
    public void initData(Intent intent) {
        // The "typename" extra becomes the second title; the first right-hand bar text is set to
        // the settings label.
        String typeName = intent.getStringExtra("typename");
        control.setTitle(control.getContext().getString(R.string.msg_history_title));
        control.getNbBar().getViewHolder().nbRightTvs[0].setText(control.getContext().getString(R.string.set_title));
        control.getNbBar().getViewHolder().nbRightTvs[0].setVisibility(View.VISIBLE);
        control.getNbBar().getViewHolder().nbTitle2.setText(typeName);
        control.getNbBar().getViewHolder().nbTitle2.setVisibility(View.VISIBLE);
        // The model must read the intent before the first load, which starts right after.
        model.setIntentData(intent);
        updateList();
    }

    @Override
    public void updateList() {
        model.getMoreMsgList(control);
    }

    @Override
    public void addItemClickListener(RvItemClick.OnRvItemClickListener clickListener) {
        if (adapter != null) {
            adapter.setItemclickListener(clickListener);
        }
    }

    @Override
    public void addItemLongClickListener(RvItemClick.OnRvItemLongClickListener longClickListener) {
        if (adapter != null) {
            adapter.setItemLongclickListener(longClickListener);
        }
    }

    @Override
    public void setOnResponseListener(OnResponseListener listener) {
        model.setOnResponseListener(listener);
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, final int position) {
        // Taps are ignored while the activity is finishing.
        if (!control.getActivity().isFinishing()) {
            MessageBean bean = model.getMsgList().get(position);
            PushInfoBean pushInfoBean = bean.pushinfo;
            //无推送信息时不处理
            if (pushInfoBean == null) return;

            String url = pushInfoBean.url;
            // http and https links open in the workflow plugin when typeid contains "waithandle",
            // and in the EJS plugin otherwise.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                if (bean.typeid.contains("waithandle")) {
                    WorkflowPluginApi.openPage(control.getContext(), url);
                } else {
                    EJSPluginApi.openPage(control.getContext(), url);
                }

            } else if (url.startsWith("android://")) {
                try {
                    url = url.substring("android://".length());
                    Class c = Class.forName(url);
                    if (c != null) {
                        Intent intent = new Intent(control.getContext(), c);
                        for (ParamBean paramBean : pushInfoBean.params) {
                            intent.putExtra(paramBean.name, paramBean.value);
                        }
                        control.getContext().startActivity(intent);
                    }
                } catch (ClassNotFoundException e) {
                    // An unknown class name is only printed, and nothing opens.
                    e.printStackTrace();
                }

            } else {
                // Any other URL opens the message's module, taken from the message itself or else
                // looked up by moduleguid; with no module found the tap does nothing.
                ModuleBean moduleBean = bean.moduleBean != null ? bean.moduleBean : ModuleDbUtil.getModuleById(bean.moduleguid);
                if (moduleBean != null) {
                    openModuleUtil.open(moduleBean.params);
                }
            }
        }
    }

    /**
     * 长按列表删除
     */
    @Override
    public void onItemLongClick(RecyclerView.Adapter adapter, View view, final int position) {
        if (!control.getActivity().isFinishing()) {
            // A one-entry menu; choosing entry 0 deletes the item at the long-pressed position
            // through the model.
            DialogUtil.showMenuDialog(control.getContext(), new String[]{control.getContext().getString(R.string.delete)}
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                model.delete(control, position);
                            }
                        }
                    });
        }
    }

    @Override
    public void onResponse(Object object) {
        control.hideLoading();
        swipeRefreshLayout.setRefreshing(false);

        if (isFirst) {
            // With more pages to load, the list stays reversed so item 0 is at the bottom; with
            // none, normal order is used.
            if (model.hasMore()) {
                ((LinearLayoutManager) rv.getLayoutManager()).setReverseLayout(true);
                adapter.setIsReverse(true);
            } else {
                ((LinearLayoutManager) rv.getLayoutManager()).setReverseLayout(false);
                adapter.setIsReverse(false);
            }
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (model.getMsgList().isEmpty()) {
            control.getStatusPage().showStatus(R.mipmap.img_data_empty_bg, control.getContext().getString(R.string.msg_no_history));
        } else {
            control.getStatusPage().hideStatus();

            if (isFirst) {
                if (model.hasMore()) {
                    // On first load, position 0 is shown when more pages remain, otherwise the
                    // last item, e.g. index 9 of 10.
                    rv.getLayoutManager().scrollToPosition(0);
                } else {
                    rv.getLayoutManager().scrollToPosition(model.getMsgList().size() - 1);
                }
            }
        }

        // Cleared after any reply, including one that returns an empty list.
        isFirst = false;
    }

    @Override
    public void onRefresh() {
        // With nothing more to load the spinner stops at once; otherwise onResponse stops it when
        // the page arrives.
        if (model.hasMore()) {
            model.getMoreMsgList(control);
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void clearData() {
        // After deleting everything, the empty-state page is shown if the list is now empty; the
        // loading indicator is left as it was.
        model.deleteAll(control);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (model.getMsgList().isEmpty()) {
            control.getStatusPage().showStatus(R.mipmap.img_data_empty_bg, control.getContext().getString(R.string.msg_no_history));
        }
    }

}
