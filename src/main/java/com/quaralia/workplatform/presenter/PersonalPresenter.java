/*
 * Builds the "personal" settings page: an optional user header, then stacked cards of tappable
 * rows inside ll_container. The presenter works out the card contents from the account mode and
 * whether the IM plugin is on, and caches the label strings those rows display. One click handler
 * maps each tapped row back to an action by comparing its tag with those labels. Actions include
 * opening settings screens, clearing caches and running an org sync through SynOrgPresenter. The
 * label strings must be loaded by initView before any list is built or any click arrives, which
 * the constructor ensures.
 */
package com.quaralia.workplatform.presenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.baseapp.pluginapi.IMPluginApi;
import com.quaralia.core.R;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.util.common.DialogUtil;
import com.quaralia.core.util.common.RuntimeUtil;
import com.quaralia.core.util.io.FileUtil;
import com.quaralia.workplatform.presenterimpl.IPersonalPresenter;
import com.quaralia.workplatform.util.CommonInfo;
import com.quaralia.workplatform.util.FileSavePath;
import com.quaralia.workplatform.view.ComingCallSettingActivity;
import com.quaralia.workplatform.view.DownloadSettingActivity;
import com.quaralia.workplatform.view.DownloadfileActivity;
import com.quaralia.workplatform.view.EarphoneSettingActivity;
import com.quaralia.workplatform.view.FeedbackActivity;
import com.quaralia.workplatform.view.NotificationSettingActivity;
import com.quaralia.workplatform.view.SecuritySettingActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each card is a List of row maps and the page is a List of cards. Each row map holds ITEM_TEXT,
 * plus an optional ITEM_TIP shown on the right and an optional ITEM_TAG that replaces the text as
 * the click key.
 */
public class PersonalPresenter implements IPersonalPresenter, View.OnClickListener {

	public SynOrgPresenter presenter;

	public static final String ITEM_TEXT = "ITEM_TEXT";
	public static final String ITEM_TIP = "ITEM_TIP";
	public static final String ITEM_TAG = "ITEM_TAG";

	private IPageControl pageControl;
	private LinearLayout llContainer;
	private RoundedImageView ivHead;
	/**
	 * True when the "app-no-account" config value is exactly "1". It hides the user header and
	 * drops the account-only rows.
	 */
	private boolean isNoAccount;
	/**
	 * Horizontal margin in pixels for the separator lines, so they line up with the card content.
	 */
	private int padding;
	/**
	 * These localized labels are what the rows display. By default they are also the click tags,
	 * so onClick matches taps against them.
	 */
	private String set_account_save, set_clear_cache, set_myfile, set_notification, org_syn, about_title, download_set,
			coming_call_title, feedback;
	private String set_im_earphone, set_im_clear;
	private List<List<Map<String, String>>> itemLists;

	/**
	 * Set while an org sync runs, so a second tap only shows the "syncing" toast instead of
	 * starting another sync.
	 */
	private boolean isSyning = false;
	private View.OnClickListener clickListener;

	public PersonalPresenter(IPageControl pageControl) {
		this.pageControl = pageControl;
		presenter = new SynOrgPresenter(pageControl);
		this.padding = pageControl.getContext().getResources().getDimensionPixelSize(R.dimen.wpl_card_item_marginlr);
		this.isNoAccount = "1".equals(FrmDbUtil.getConfigValue("app-no-account"));
		// Runs last because it needs padding and isNoAccount already set, and every other method
		// depends on the labels it loads.
		initView();
	}

	private void initView() {
		llContainer = (LinearLayout) pageControl.findViewById(R.id.ll_container);
		if (isNoAccount) {
			pageControl.findViewById(R.id.rl_user).setVisibility(View.GONE);
		} else {
			ivHead = (RoundedImageView) pageControl.findViewById(R.id.iv_head);
			TextView tvName = (TextView) pageControl.findViewById(R.id.tv_name);
			TextView tvTitle = (TextView) pageControl.findViewById(R.id.tv_title);
			// The header is filled once here, while the avatar is reloaded on every onResume.
			tvName.setText(CommonInfo.getInstance().getAccount().displayname);
			tvTitle.setText(CommonInfo.getInstance().getAccount().ouname);
			pageControl.findViewById(R.id.rl_user).setOnClickListener(this);
		}

		set_account_save = pageControl.getContext().getString(R.string.set_account_save);
		download_set = pageControl.getContext().getString(R.string.download_set);
		set_clear_cache = pageControl.getContext().getString(R.string.set_clear_cache);
		set_myfile = pageControl.getContext().getString(R.string.set_myfile);
		set_notification = pageControl.getContext().getString(R.string.set_notification);
		org_syn = pageControl.getContext().getString(R.string.org_syn);
		coming_call_title = pageControl.getContext().getString(R.string.coming_call_title);
		about_title = pageControl.getContext().getString(R.string.about_title);
		feedback = pageControl.getContext().getString(R.string.feedback_title);
		set_im_earphone = pageControl.getContext().getString(R.string.set_im_earphone);
		set_im_clear = pageControl.getContext().getString(R.string.set_im_clear);
	}


	@Override
	public List<List<Map<String, String>>> getDefaultItemLists() {
		List<List<Map<String, String>>> itemList = new ArrayList<List<Map<String, String>>>();
		List<String> item1 = new ArrayList<String>();
		List<String> item2 = new ArrayList<String>();
		item2.add(set_myfile);
		if (!isNoAccount) {
			item1.add(set_account_save);
			item1.add(org_syn);
			item2.add(coming_call_title);
		}
		item1.add(set_notification);
		item2.add(set_clear_cache);
		itemList.add(addItem(item1));
		itemList.add(addItem(item2));

		if (IMPluginApi.pluginEnable()) {
			List<String> itemIM = new ArrayList<String>();
			itemIM.add(set_im_earphone);
			itemIM.add(set_im_clear);
			itemList.add(addItem(itemIM));
		}

		List<Map<String, String>> list3 = new ArrayList<>();
		Map<String, String> map = new HashMap<>();
		map.put(ITEM_TEXT, about_title);
		map.put(ITEM_TIP, "V" + RuntimeUtil.getVersionName(pageControl.getContext()));
		list3.add(map);

		Map<String, String> map1 = new HashMap<>();
		map1.put(ITEM_TEXT, feedback);
		list3.add(map1);
		itemList.add(list3);
		return itemList;
	}

	@Override
	public List<List<Map<String, String>>> getItemLists() {
		return itemLists;
	}

	@Override
	public void setItemList(List<List<Map<String, String>>> itemLists) {
		// Rows are appended to ll_container and never removed here, so calling this twice shows
		// the cards twice. A null list stores null and adds nothing.
		this.itemLists = itemLists;

		if (this.itemLists != null) {
			for (List<Map<String, String>> list : this.itemLists) {
				addItems(list);
			}
		}
	}

	@Override
	public void addItems(List<Map<String, String>> maps) {
		View v;
		LayoutInflater inflater = LayoutInflater.from(pageControl.getContext());
		for (int i = 0; i < maps.size(); i++) {
			Map<String, String> map = maps.get(i);
			if (i == 0) {
				v = inflater.inflate(R.layout.wpl_cardtop_adapter, null);
			} else if (i == maps.size() - 1) {
				v = inflater.inflate(R.layout.wpl_cardbottom_adapter, null);
				llContainer.addView(getLine());
			} else {
				v = inflater.inflate(R.layout.wpl_cardmiddle_adapter, null);
				llContainer.addView(getLine());
			}
			TextView tv = (TextView) v.findViewById(R.id.tv_text);
			tv.setText(map.get(ITEM_TEXT));
			// The tip view is left untouched when the tip is empty, so rows without ITEM_TIP keep
			// whatever the layout defines.
			if (!TextUtils.isEmpty(map.get(ITEM_TIP))) {
				TextView tip = (TextView) v.findViewById(R.id.tv_tip);
				tip.setText(map.get(ITEM_TIP));
			}
			View btn = v.findViewById(R.id.rl_btn);
			if (!TextUtils.isEmpty(map.get(ITEM_TAG))) {
				btn.setTag(map.get(ITEM_TAG));
			} else {
				btn.setTag(map.get(ITEM_TEXT));
			}
			btn.setOnClickListener(this);
			llContainer.addView(v);
		}
	}

	@Override
	public void onClick(View v) {
		String tag = (String) v.getTag();
		if (TextUtils.equals(tag, org_syn)) {
			// Captured before the dialog so a failed sync can restore it. An empty value is
			// treated the same as a sync already running.
			final String lastSynTime = FrmDbUtil.getConfigValue("key_lastSynTime");
			if (isSyning || TextUtils.isEmpty(lastSynTime)) {
				pageControl.toast(pageControl.getContext().getString(R.string.org_syning));
			} else {
				DialogUtil.showConfirmDialog(pageControl.getContext(),
						pageControl.getContext().getString(R.string.prompt),
						pageControl.getContext().getString(R.string.org_syn_now), true,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								isSyning = true;
								pageControl.showLoading();
								// Clearing the stored time makes later taps report a sync in
								// progress while this one runs; a failed sync puts it back.
								FrmDbUtil.setConfigValue("key_lastSynTime", "");
								presenter.setSynOrgListener(
										new SynOrgPresenter.SynOrgListener() {
											@Override
											public void onComplete() {
												isSyning = false;
												pageControl.hideLoading();
												pageControl.toast(pageControl.getContext()
														.getString(R.string.org_syn_success));
											}

											@Override
											public void onFail(String errorText) {
												isSyning = false;
												FrmDbUtil.setConfigValue("key_lastSynTime", lastSynTime);
												pageControl.hideLoading();
												pageControl.toast(
														TextUtils.isEmpty(errorText) ? pageControl.getContext()
																.getString(R.string.org_syn_fail) : errorText);
											}
										});
								presenter.startSyn();
							}
						}, null);
			}
		} else if (TextUtils.equals(tag, set_myfile)) {
			DownloadfileActivity.go(pageControl.getContext());
		} else if (TextUtils.equals(tag, download_set)) {
			DownloadSettingActivity.go(pageControl.getContext());
		} else if (TextUtils.equals(tag, set_notification)) {
			NotificationSettingActivity.go(pageControl.getContext());
		} else if (TextUtils.equals(tag, set_account_save)) {
			SecuritySettingActivity.go(pageControl.getContext());
		} else if (TextUtils.equals(tag, coming_call_title)) {
			ComingCallSettingActivity.go(pageControl.getContext());
		} else if (TextUtils.equals(tag, feedback)) {
			FeedbackActivity.go(pageControl.getContext());
		} else if (TextUtils.equals(tag, set_clear_cache)) {
			// Both sizes are read before the dialog opens, so the prompt shows the amounts as they
			// were when the row was tapped.
			String imageCache = FileUtil
					.formetFileSize(FileUtil.getDirSize(ImageLoader.getInstance().getDiskCache().getDirectory()));
			String fileCache = FileSavePath.getTempFileSize();
			// The format string takes two arguments: the image cache size first, then the temp
			// file size.
			DialogUtil.showConfirmDialog(pageControl.getContext(),
					pageControl.getContext().getString(R.string.set_clear_cache_confirm),
					String.format(pageControl.getContext().getString(R.string.set_clear_cache_prompt), imageCache,
							fileCache),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 清除缓存
							ImageLoader.getInstance().clearMemoryCache();
							ImageLoader.getInstance().clearDiskCache();
							FileSavePath.clearTempFile();
							FileUtil.deleteFile(
									new File(pageControl.getContext().getCacheDir().getAbsolutePath()));
							pageControl.getContext().deleteDatabase("webview.db");
							pageControl.getContext().deleteDatabase("webviewCache.db");
							pageControl.toast(pageControl.getContext().getString(R.string.set_clear_cache_success));
						}
					}, null);
		} else if (TextUtils.equals(tag, set_im_clear)) {// IM
			DialogUtil.showConfirmDialog(pageControl.getContext(),
					pageControl.getContext().getString(R.string.set_im_clear_prompt),
					pageControl.getContext().getString(R.string.set_im_clear_confirm),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							IMPluginApi.getInvoke().clearAllMsgHistory(pageControl.getActivity());
							Intent intent = new Intent();
							// Broadcasts a data-changed action after wiping message history so
							// that listening screens can reload.
							intent.setAction("com.quaralia.message.DATA_CHANGED");
							pageControl.getContext().sendBroadcast(intent);
						}
					}, null);
		} else if (TextUtils.equals(tag, set_im_earphone)) {
			EarphoneSettingActivity.go(pageControl.getContext(), set_im_earphone);
		}

		if (clickListener != null) {
			clickListener.onClick(v);
		}
	}

	@Override
	public void addItemClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onResume() {
		// ivHead is only looked up when an account exists, so both checks guard the no-account
		// layout.
		if (!isNoAccount && ivHead != null) {
			ImageLoader.getInstance().displayImage(CommonInfo.getInstance().getMyHeadUrl(), ivHead,
					AppUtil.getImageLoaderOptions(0, R.mipmap.img_head_default_bg, true, true));
		}
	}

	private List<Map<String, String>> addItem(List<String> itemValues) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String itemValue : itemValues) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(ITEM_TEXT, itemValue);
			list.add(map);
		}
		return list;
	}

	/**
	 * Builds a separator 1 px high and full width, inset by padding on each side, using the line
	 * color.
	 */
	private View getLine() {
		LinearLayout ll = new LinearLayout(pageControl.getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		lp.setMargins(padding, 0, padding, 0);
		ll.setLayoutParams(lp);
		ll.setBackgroundResource(R.color.line);
		return ll;
	}

}
