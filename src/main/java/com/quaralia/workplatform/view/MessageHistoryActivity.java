/*
 * Shows a message history whose loading is left to MessageHistoryPresenter, fed from the intent
 * carrying typeid, typename and moduleguid. The first right navbar text opens MessageSetActivity
 * for that type. When that screen returns RESULT_OK under request code 1, the presenter clears its
 * data.
 */
package com.quaralia.workplatform.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.R;
import com.quaralia.core.ui.widget.NbTextView;
import com.quaralia.workplatform.presenter.MessageHistoryPresenter;
import com.quaralia.workplatform.presenterimpl.IMessageHistoryPresenter;
import com.quaralia.workplatform.viewimpl.IMessageHistoryView;

/**
 * 消息历史记录
 *
 */

public class MessageHistoryActivity extends FrmBaseActivity implements IMessageHistoryView {

    private IMessageHistoryPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_messagehistory_activity);
        // The presenter gets the page control and this view, then reads its extras from the
        // launching intent.
        presenter = new MessageHistoryPresenter(pageControl, this);
        presenter.initData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Data is reloaded from the new intent, which getIntent() returns from now on.
        setIntent(intent);
        presenter.initData(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onNbRight(View view, int which) {
        // Only the first right navbar text view reacts; other views and indexes are ignored, and
        // the base handler is not called.
        if (view instanceof NbTextView && which == 0) {
            // Request code 1 must match the check in onActivityResult. The type id is read from
            // the latest intent.
            MessageSetActivity.go(getContext(), true, getIntent().getStringExtra("typeid"), "",1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Static overload with arguments, separate from the activity's own getIntent(); it builds the
     * launch intent with the three extras, and go starts it.
     */
    public static Intent getIntent(Context context, String typeId, String typenNme,
            String moduleGuid) {
        Intent intent = new Intent(context, MessageHistoryActivity.class);
        intent.putExtra("typeid", typeId);
        intent.putExtra("typename", typenNme);
        intent.putExtra("moduleguid", moduleGuid);
        return intent;
    }

    public static void go(Context context, String typeId, String typenNme,
            String moduleGuid) {
        context.startActivity(getIntent(context, typeId, typenNme, moduleGuid));
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result, such as a settings screen closed without RESULT_OK,
        // leaves the data as it is.
        if (requestCode ==1 && resultCode==RESULT_OK){
            presenter.clearData();
        }
    }
}
