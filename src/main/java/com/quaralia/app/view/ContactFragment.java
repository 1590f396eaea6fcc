/*
 * Contacts tab. The presenter is built once the activity exists, refreshes the current list on
 * every resume and refreshes the organisation when refreshData is called. Item taps open either
 * the full organisation tree or the signed-in account's own department, and
 * goContactDetailActivity opens a single contact.
 */
package com.quaralia.app.view;

import android.os.Bundle;

import com.quaralia.app.R;
import com.quaralia.baseapp.baseactivity.FrmBaseV4Fragment;
import com.quaralia.workplatform.presenter.ContactPresenter;
import com.quaralia.workplatform.presenterimpl.IContactPresenter;
import com.quaralia.workplatform.util.CommonInfo;
import com.quaralia.workplatform.viewimpl.IContactView;

public class ContactFragment extends FrmBaseV4Fragment implements IContactView
{

    public static ContactFragment newInstance(String title) {
        ContactFragment fragment = new ContactFragment();
        Bundle bundle = new Bundle();
        // The title travels in the fragment arguments under "pageTitle", so it is kept when the
        // fragment is recreated.
        bundle.putString("pageTitle", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    private IContactPresenter presenter;
    public static int indexBottom;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.wpl_contact_fragment);
        initView();
    }

    @Override
    public void initView() {
        presenter = new ContactPresenter(pageControl, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onActivityCreated having already run, which the fragment lifecycle ensures,
        // because the presenter is only set in initView.
        presenter.updateCurrentList();
    }

    @Override
    public void onClickItem(int position, String title) {
        // Taps are ignored while the host activity is finishing. Positions other than 0 and 1 do
        // nothing.
        if (!pageControl.getActivity().isFinishing()) {
            if (position == 0) {
                // 前往通讯录
                OrganizationActivity.go(pageControl.getContext());

            } else if (position == 1) {// 前往同部门
                OrganizationActivity.go(pageControl.getContext(), CommonInfo.getInstance().getAccount().ouguid,
                        CommonInfo.getInstance().getAccount().ouname);
            }
        }
    }

    @Override
    public void refreshData() {
        // Guards against a refresh request that arrives before onActivityCreated has built the
        // presenter.
        if (presenter != null)
            presenter.updateOrganization();
    }

    @Override
    public void refreshTip(Object object) {

    }

    @Override
    public void goContactDetailActivity(String userguid) {
        ContactDetailActivity.go(pageControl.getContext(), userguid);
    }
}
