/*
 * Drives a message list page with two RecyclerViews, each showing a MessageAdapter: one over the
 * model's module message list and one over its instant-messaging (IM) list. Both are refreshed
 * whenever the model calls back through onResponse. The constructor registers page resume and
 * destroy hooks and fetches the IM recent presenter only when the model says IM messages are
 * shown. It then builds views before adapters, because initAdapter uses the RecyclerViews and
 * divider that initView looks up. On resume a broadcast receiver is registered for data-changed
 * and MQTT receive actions, and on destroy it is removed. Taps open history or chat screens, and
 * long presses offer remove, pin and ignore actions that go back to the model with the same list
 * position.
 */
package com.quaralia.workplatform.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quaralia.baseapp.baseactivity.control.IPageDestroy;
import com.quaralia.baseapp.baseactivity.control.IPageResume;
import com.quaralia.baseapp.baseactivity.control.NbControl_Search;
import com.quaralia.baseapp.broadcastreceiver.FrmBroadcastReceiver;
import com.quaralia.baseapp.pluginapi.BAVideoPluginApi;
import com.quaralia.baseapp.pluginapi.IMPluginApi;
import com.quaralia.baseapp.pluginapi.im.IIMRecent;
import com.quaralia.core.R;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.util.common.DialogUtil;
import com.quaralia.workplatform.adapter.MessageAdapter;
import com.quaralia.workplatform.bean.MainPageBean;
import com.quaralia.workplatform.bean.MessageBean;
import com.quaralia.workplatform.model.MainModel;
import com.quaralia.workplatform.model.MessageModel;
import com.quaralia.workplatform.modelimpl.IMessageModel;
import com.quaralia.workplatform.presenterimpl.IMessagePresenter;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;
import com.quaralia.workplatform.presenterimpl.RvItemClick;
import com.quaralia.workplatform.view.MessageHistoryActivity;
import com.quaralia.workplatform.viewimpl.IMessageView;

import java.util.List;

public class MessagePresenter implements IMessagePresenter, IPageResume, IPageDestroy, RvItemClick.OnRvItemClickListener,
							RvItemClick.OnRvItemLongClickListener, View.OnClickListener, OnResponseListener,FrmBroadcastReceiver.ReceiverAction{
	
	/**
	 * Extra key read from DATA_CHANGED_ACTION broadcasts; the value "im", in any letter case,
	 * limits the reload to IM messages.
	 */
	public static final String INTENT_KEY_ACTION_FROM = "ACTION_FROM";
	public static final String DATA_CHANGED_ACTION = "com.quaralia.message.DATA_CHANGED";

	private IPageControl control;
	private IMessageView view;
	private IMessageModel model;
	
	private MessageAdapter moduleAdapter;
	private MessageAdapter imAdapter;
	private RecyclerView rvModule;
	private RecyclerView rvIM;
	private EditText etSearch;
	private ImageView ivVoice;
	private View line;
	/**
	 * Set only when model.showIMMsg() is true at construction and null otherwise, which is why the
	 * resume and destroy hooks check it.
	 */
	private IIMRecent recentPresenter;
	
	public MessagePresenter(IPageControl control, IMessageView view) {
		this.control = control;
		this.view = view;
		model = new MessageModel();
		control.setPageResume(this);
		control.setPageDestroy(this);
		// The IM presenter is handed to the model before initAdapter, whose first updateIMMsg call
		// runs on the IM side.
		if (model.showIMMsg()) {
			recentPresenter = IMPluginApi.getInvoke().getRecentPresenter(AppUtil.getApplicationContext());
			model.setIMRecentPresenter(recentPresenter);
		}
		initView();
		initAdapter();
		// The views and adapters that onResponse touches are all created above this line.
		setOnResponseListener(this);
	}

	private void initView() {
		rvModule = (RecyclerView) control.findViewById(R.id.rv_module);
		rvIM = (RecyclerView) control.findViewById(R.id.rv_im);
		line = control.findViewById(R.id.parting_line);
		rvModule.setHasFixedSize(true);
		rvModule.setNestedScrollingEnabled(false);
		rvIM.setHasFixedSize(true);
		rvIM.setNestedScrollingEnabled(false);

		// The navigation bar is cast to NbControl_Search, so a page with any other bar type throws
		// ClassCastException here.
		etSearch = ((NbControl_Search)control.getNbBar()).etKeyWord;
		ivVoice = ((NbControl_Search)control.getNbBar()).ivVoice;
		// TYPE_NULL keeps the keyboard from opening, so the field acts as a button that onClick
		// routes to the search screen.
		etSearch.setInputType(InputType.TYPE_NULL);
		etSearch.requestFocus();
		etSearch.setOnClickListener(this);
		ivVoice.setOnClickListener(this);
	}

	@Override
	public void updateList(){
		// IM messages are reloaded on every call when shown, module messages only when their list
		// is empty, and business info is requested every time.
		if (model.showIMMsg()) {
			model.updateIMMsg();
		}
		if (model.getModuleMsgList().isEmpty()) {
			model.updateModuleMsg();
		}
		model.requestBussinessInfo(control);
	}

	@Override
	public void deleteMessage(boolean isModule, int position) {
		model.delete(control,isModule,position);
	}

	@Override
	public void setTopOrNotMessage(boolean isModule, int position) {
		model.setTopOrNot(control,isModule,position);
	}

	@Override
	public void ingnoreMessage(boolean isModule, int position) {
		model.ingnore(control,isModule,position);
	}



	@Override
	public void addItemClickListener(RvItemClick.OnRvItemClickListener onRvItemClickListener) {
		// Only the module adapter is rewired; the IM adapter keeps the listeners set in
		// initAdapter.
		if (moduleAdapter != null){
			moduleAdapter.setItemclickListener(onRvItemClickListener);
		}
	}

	@Override
	public void addItemLongClickListener(RvItemClick.OnRvItemLongClickListener onRvItemLongClickListener) {
		if (moduleAdapter != null){
			moduleAdapter.setItemLongclickListener(onRvItemLongClickListener);
		}
	}

	@Override
	public int getAllTips() {
		// Adds up tips over module messages, plus IM messages only when IM is shown; for example
		// module tips 2 and 3 with one IM tip of 4 give 9.
		int tips = 0;
		for (MessageBean bean : model.getModuleMsgList()){
			tips+=bean.tips;
		}
		if (model.showIMMsg()){
			for (MessageBean bean : model.getIMMsgList()){
				tips += bean.tips;
			}
		}
		return tips;
	}

	@Override
	public void setOnResponseListener(OnResponseListener listener) {
		model.setOnResponseListener(listener);
	}

	@Override
	public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
		if (control.getActivity().isFinishing()) return;
		// Adapters are compared by identity to decide which list the position indexes.
		if (adapter == moduleAdapter){
			if (!model.getModuleMsgList().isEmpty()){
				//跳转消息详情
	         	MessageBean messageBean = model.getModuleMsgList().get(position);
	            MessageHistoryActivity.go(control.getContext(),messageBean.typeid,messageBean.typename,messageBean.moduleguid);
			}
		}else if (adapter == imAdapter){
			if (!model.getIMMsgList().isEmpty()){
				MessageBean messageBean = model.getIMMsgList().get(position);
				// Routing uses the last character of typeid: 1 or 7 opens a person chat, 2 a group
				// chat, 3 a discussion, and 6 the meeting list only when the video plugin is
				// present. Any other ending does nothing.
				if (messageBean.typeid.endsWith("1")
						|| messageBean.typeid.endsWith("7")){
					IMPluginApi.getInvoke().goChatToPersonActivity(control.getContext(), messageBean.messageguid);
				}else if (messageBean.typeid.endsWith("2")){
					IMPluginApi.getInvoke().goChatToGroupActivity(control.getContext(), messageBean.messageguid);
				}else if (messageBean.typeid.endsWith("3")){
					IMPluginApi.getInvoke().goChatToDiscussActivity(control.getContext(), messageBean.messageguid);
				}else if (messageBean.typeid.endsWith("6")){
					if (BAVideoPluginApi.getInvoke() != null)
						BAVideoPluginApi.getInvoke().goBAMeetingListActivity(control.getContext());
				}
			}
		}
	}

	@Override
	public void onItemLongClick(RecyclerView.Adapter adapter, View view, final int position) {
		if (control.getActivity().isFinishing()) return;
		String title = "";
		// An adapter matching neither list still shows the menu with an empty title, and its
		// choices reach the model with isModule false.
		boolean isModule = false;
		boolean isTop = false;
		if (adapter == moduleAdapter){
			title = model.getModuleMsgList().get(position).typename;
			isTop = model.getModuleMsgList().get(position).istop == 1;
			isModule = true;
		}else if (adapter == imAdapter){
			title = model.getIMMsgList().get(position).typename;
			isTop = model.getIMMsgList().get(position).istop == 1;
		}
		// The entry order must match the which values 0, 1 and 2 tested in the dialog callback;
		// the middle label flips when istop is 1.
		String[] menus = new String[]{
				control.getContext().getString(R.string.msg_remove),
				isTop ? control.getContext().getString(R.string.msg_cancel_top) : control.getContext().getString(R.string.msg_top),
				control.getContext().getString(R.string.msg_ingnore)};
		final boolean finalIsModule = isModule;
		DialogUtil.showMenuDialog(control.getContext(), title, true , menus, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (which == 0){//删除
					deleteMessage(finalIsModule, position);
				}else if (which == 1){//置顶/取消置顶
					setTopOrNotMessage(finalIsModule, position);
				}else if (which == 2){//忽略
					ingnoreMessage(finalIsModule, position);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == etSearch){
			view.goSearchActivity(false);
		}else if (v == ivVoice){
			view.goSearchActivity(true);
		}
	}

	@Override
	public void onResponse(Object object) {
		control.hideLoading();
		moduleAdapter.notifyDataSetChanged();
		// The divider shows only when both lists have items; imAdapter is null when IM is hidden,
		// hence the extra check.
		if (model.showIMMsg() && imAdapter != null){
			if (!model.getIMMsgList().isEmpty() && !model.getModuleMsgList().isEmpty()){
				line.setVisibility(View.VISIBLE);
			}else{
				line.setVisibility(View.GONE);
			}
			imAdapter.notifyDataSetChanged();
		}
		// The empty-status page appears only when both lists are empty, and is hidden otherwise.
		if (model.getModuleMsgList().isEmpty()&&model.getIMMsgList().isEmpty()){
			control.getStatusPage().showStatus(R.mipmap.img_msg_none_bg,control.getContext().getString(R.string.msg_empty));
		}else{
			control.getStatusPage().hideStatus();
		}
		// The model's response object is passed to the view unchanged.
		this.view.refreshTip(object);
	}

	@Override
	public void onPageResume() {
		if (recentPresenter != null) {
			recentPresenter.registerBC();
		}
		registerBroadcastReceiver();
	}

	@Override
	public void onPageDestroy() {
		if (recentPresenter != null) {
			recentPresenter.unRegisterBC();
		}
		unRegisterBroadcastReceiver();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A data-changed broadcast from "im" with IM shown reloads only IM messages; any other
		// data-changed broadcast, and every MQTT receive, runs the full updateList.
		if (DATA_CHANGED_ACTION.equals(intent.getAction())) {
			if ("im".equalsIgnoreCase(intent.getStringExtra(INTENT_KEY_ACTION_FROM)) && model.showIMMsg()) {
				model.updateIMMsg();
			}else{
				updateList();
			}
		}else if ("com.quaralia.mqtt.RECEIVE_MESSAGE".equals(intent.getAction())) {
			updateList();
		}
	}

	@Deprecated
	public static void refreshMessageView() {
		List<MainPageBean> mainPageBeenList = MainModel.pageList;
		if(null!=mainPageBeenList){
			for(MainPageBean bean:mainPageBeenList){
				if(bean.fragment instanceof IMessageView){
					((IMessageView)bean.fragment).refreshData();
					break;
				}
			}
		}
	}

	private void initAdapter(){
		rvModule.setLayoutManager(new LinearLayoutManager(control.getContext()));
		// Each adapter is built over the list object the model returns, and the same lists are
		// read again by position in the click handlers.
		moduleAdapter = new MessageAdapter(control.getContext(), model.getModuleMsgList());
		moduleAdapter.setItemclickListener(this);
		moduleAdapter.setItemLongclickListener(this);
		rvModule.setAdapter(moduleAdapter);
		if (model.showIMMsg()){
			rvIM.setLayoutManager(new LinearLayoutManager(control.getContext()));
			imAdapter = new MessageAdapter(control.getContext(), model.getIMMsgList());
			imAdapter.setItemclickListener(this);
			imAdapter.setItemLongclickListener(this);
			rvIM.setAdapter(imAdapter);
		}else{
			// Without IM, the divider and IM list are hidden and imAdapter stays null.
			line.setVisibility(View.GONE);
			rvIM.setVisibility(View.GONE);
		}
		//数据初始化
		if(model.showIMMsg()){
			model.updateIMMsg();
		}
		// Module messages are fetched only when the model has none yet, the same rule updateList
		// applies.
		if(model.getModuleMsgList().isEmpty()){
			model.updateModuleMsg();
		}
	}

	/**
	 * Non-null exactly while registered, so repeated resumes register only once.
	 */
	private FrmBroadcastReceiver broadcastReceiver;

	/**
	 * 注册BroadcastReceiver
	 */
	private void registerBroadcastReceiver() {
		if (broadcastReceiver == null) {
			broadcastReceiver = new FrmBroadcastReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(DATA_CHANGED_ACTION);
			filter.addAction("com.quaralia.mqtt.RECEIVE_MESSAGE");
			control.getContext().registerReceiver(broadcastReceiver, filter);
		}
	}

	private void unRegisterBroadcastReceiver() {
		if (broadcastReceiver != null) {
			control.getContext().unregisterReceiver(broadcastReceiver);
			// Reset so that a later resume registers a fresh receiver.
			broadcastReceiver = null;
		}
	}
}
