/*
 * Shows one contact's details. go packs the user id and a page style into the launch intent, and
 * onCreate sets the layout and title, then builds the presenter and asks it to load the data.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.app.R;
import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.workplatform.presenter.ContactDetailPresenter;
import com.quaralia.workplatform.presenterimpl.IContactDetailPresenter;
import com.quaralia.workplatform.viewimpl.IContactDetailView;

public class ContactDetailActivity extends FrmBaseActivity implements IContactDetailView
{
    private IContactDetailPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_contact_detail_activity);
        initView();
        // The presenter is built only after the layout and title are in place, and getData then
        // starts the load.
        presenter = new ContactDetailPresenter(pageControl, this);
        presenter.getData();
    }

    @Override
    public void initView() {
        setTitle(getString(R.string.contact_title));
    }

    /**
     * 跳转页面
     */
    public static void go(Context context, String userguid) {
        Intent intent = new Intent(context, ContactDetailActivity.class);
        intent.putExtra("userguid", userguid);
        // pageStyle is always -1 when the page is opened through go.
        intent.putExtra("pageStyle", -1);
        context.startActivity(intent);
    }

}
