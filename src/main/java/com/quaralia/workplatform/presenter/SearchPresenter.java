/*
 * Runs the search screen on top of CommonSearchPresenter, adding a module result list and a
 * contact result list. initModel picks the mode from the launching intent, and only the default
 * mode loads modules. initView relies on searchModel already existing and sets up the lists before
 * handing over to the base class. Choosing a keyword clears the old contact results, refreshes the
 * modules and starts an asynchronous contact search. onResponse then redraws the contacts, adding
 * a "more contacts" footer when the maximum count is reached.
 */
package com.quaralia.workplatform.presenter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.baseapp.component.search.CommonSearchPresenter;
import com.quaralia.core.R;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.ui.widget.recyclerview.HeaderAndFooterWrapper;
import com.quaralia.workplatform.adapter.OrgAdapter;
import com.quaralia.workplatform.adapter.SearchModuleAdapter;
import com.quaralia.workplatform.bean.ParamBean;
import com.quaralia.workplatform.model.SearchModel;
import com.quaralia.workplatform.modelimpl.ISearchModel;
import com.quaralia.workplatform.presenterimpl.RvItemClick;
import com.quaralia.workplatform.util.OpenModuleUtil;
import com.quaralia.workplatform.viewimpl.ISearchView;

import java.util.List;

public class SearchPresenter extends CommonSearchPresenter {
	private ISearchModel searchModel;

	private LinearLayout llResult, llContact, llIM;
	private RecyclerView rvModule, rvContact, rvIM;
	private OrgAdapter orgAdapter;
	private HeaderAndFooterWrapper userAdapter;
	private SearchModuleAdapter moduleAdapter;

	/**
	 * TAG is the intent extra key. Its value chooses default mode (-1, modules plus contacts),
	 * contact mode (0) or IM mode (1).
	 */
	public static final String TAG = "TAG";
	public static final int TAG_SEARCH_DEFAULT = -1;
	public static final int TAG_SEARCH_CONTACT = 0;
	public static final int TAG_SEARCH_IM = 1;
	/**
	 * Mode read from the intent. When the extra is absent it falls back to TAG_SEARCH_DEFAULT.
	 */
	private int tag;

	private ISearchView view;
	private OpenModuleUtil openModuleUtil;

	public SearchPresenter(IPageControl control, ISearchView view) {
		super(control);
		this.view = view;
		openModuleUtil= new OpenModuleUtil(control);
	}

	@Override
	public void initModel() {
		model = new SearchModel();
		searchModel = (ISearchModel) model;
		// Registers this presenter to receive the model's onResponse callbacks.
		searchModel.setOnResponseListener(this);

		tag = control.getActivity().getIntent().getIntExtra(TAG, TAG_SEARCH_DEFAULT);
		if (tag == TAG_SEARCH_DEFAULT) {
			searchModel.setModuleList();
		}
	}

	@Override
	public void initView() {
		llContact = (LinearLayout) control.findViewById(R.id.ll_contact);
		llResult = (LinearLayout) control.findViewById(R.id.ll_result);
		rvModule = (RecyclerView) control.findViewById(R.id.rv_module);
		rvContact = (RecyclerView) control.findViewById(R.id.rv_contact);

		llIM = (LinearLayout) control.findViewById(R.id.ll_im);
		rvIM = (RecyclerView) control.findViewById(R.id.rv_im);

		// With no modules there is no module section above, so the contact section's top margin is
		// removed.
		if (searchModel.getModuleList().isEmpty()) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) llContact.getLayoutParams();
			lp.setMargins(0, 0, 0, 0);
			llContact.setLayoutParams(lp);
		}

		// Nested scrolling is turned off because these lists sit inside an outer scrolling layout.
		rvModule.setHasFixedSize(true);
		rvModule.setNestedScrollingEnabled(false);

		rvContact.setHasFixedSize(true);
		rvContact.setNestedScrollingEnabled(false);

		rvIM.setHasFixedSize(true);
		rvIM.setNestedScrollingEnabled(false);

		// Called last so that the base class initializes after this presenter's views are bound.
		super.initView();
	}

	@Override
	public void onChooseHistory(String keyword) {
		super.onChooseHistory(keyword);
		hideInputKeyboard();
		llRecord.setVisibility(View.GONE);

		llResult.setVisibility(View.VISIBLE);
		if (tag == TAG_SEARCH_DEFAULT) {
			refreshModule(keyword);
		}
		// Old results are cleared and redrawn before the new search starts, which hides the
		// contact section until results arrive.
		searchModel.getUserList().clear();
		refreshContactList();
		searchModel.searchContactList(control, keyword);
	}

	@Override
	public void onResponse(Object object) {
		super.onResponse(object);
		// Only response code 1 refreshes contacts. The payload must be an Integer or the cast
		// throws.
		if ((Integer) object == 1) {
			refreshContactList();

			if (searchModel.getModuleList().isEmpty() && searchModel.getUserList().isEmpty()) {
				// The empty-result status appears only when neither modules nor contacts matched.
				control.getStatusPage().showStatus(R.mipmap.img_search_none_bg, control.getContext().getString(R.string.search_no_result));
			}
		}
	}

	@Override
	public void showSearchRecord() {
		super.showSearchRecord();
		llResult.setVisibility(View.GONE);
	}

	@Override
	public void showRecordView() {
		super.showRecordView();
		llResult.setVisibility(View.GONE);
	}

	private void refreshContactList() {
		if (searchModel.getUserList().size() < 1) {
			llContact.setVisibility(View.GONE);
		} else {
			llContact.setVisibility(View.VISIBLE);
		}
		// The adapter is built on the first refresh. Later refreshes only update the keyword
		// highlight and the footer, then call notifyDataSetChanged.
		if (userAdapter == null) {
			orgAdapter = new OrgAdapter(control.getContext(), searchModel.getUserList());
			orgAdapter.setItemclickListener(new RvItemClick.OnRvItemClickListener() {
				@Override
				public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
					if (!control.getActivity().isFinishing()) {
						SearchPresenter.this.view.clickUserList(searchModel.getUserList().get(position));
					}
				}
			});
			orgAdapter.setKeyword(model.getKeyword());
			userAdapter = new HeaderAndFooterWrapper<>(orgAdapter);
			// The footer appears when the result count reaches the maximum. For example, with a
			// maximum of 3, three results add it and two results do not.
			if (searchModel.getUserList().size() >= searchModel.getMaxUser()) {
				userAdapter.addFootView(getFooter());
			}
			rvContact.setLayoutManager(new LinearLayoutManager(control.getContext()));
			rvContact.setAdapter(userAdapter);
		} else {
			if (orgAdapter != null) {
				orgAdapter.setKeyword(model.getKeyword());
			}

			if (searchModel.getUserList().size() < searchModel.getMaxUser()) {
				userAdapter.removeFootView();
			} else if (userAdapter.getFootersCount() < 1) {
				userAdapter.addFootView(getFooter());
			}
			userAdapter.notifyDataSetChanged();
		}
	}

	private void refreshModule(String keyword) {
		if (moduleAdapter == null) {
			moduleAdapter = new SearchModuleAdapter(control.getContext(), searchModel.getModuleList(), keyword);
			moduleAdapter.setItemclickListener(new RvItemClick.OnRvItemClickListener() {
				@Override
				public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
					if (!control.getActivity().isFinishing()) {
						List<ParamBean> params = searchModel.getModuleList().get(position).params;
						// Appends the current keyword to the module's own params list, opens the
						// module and then closes this screen.
						params.add(new ParamBean("keyword",searchModel.getKeyword()));
						openModuleUtil.open(params);
						control.getActivity().finish();
					}
				}
			});
			rvModule.setLayoutManager(new LinearLayoutManager(control.getContext()));
			rvModule.setAdapter(moduleAdapter);
		} else {
			moduleAdapter.setKeyword(keyword);
		}
	}

	private View getFooter() {
		LinearLayout ll = new LinearLayout(control.getContext());
		ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setBackgroundResource(R.drawable.frm_click_listitem_bg);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView tv = new TextView(control.getContext());
		tv.setTextSize(16);
		tv.setPadding(20, 20, 20, 20);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(control.getContext().getResources().getColor(R.color.text_grey));
		tv.setText(control.getContext().getString(R.string.search_more_contacts));
		tv.setLayoutParams(lp);

		LinearLayout llLine = new LinearLayout(control.getContext());
		llLine.setBackgroundColor(control.getContext().getResources().getColor(R.color.line));
		llLine.setLayoutParams(
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		ll.addView(tv);
		ll.addView(llLine);
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the trimmed text from the keyword box to the view, then finishes this
				// screen.
				SearchPresenter.this.view.searchMoreUser(etKeyWord.getText().toString().trim());
				control.getActivity().finish();
			}
		});

		return ll;
	}

}
