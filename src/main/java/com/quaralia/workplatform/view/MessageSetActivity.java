/*
 * Shows message settings, leaving the loading of the current status to MessageSetPresenter once
 * the layout is set. Callers open it through go, which starts it for a result. The extras
 * moduleTypeId, imMsgTypeId and isModel come from getIntent.
 */
package com.quaralia.workplatform.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.quaralia.core.R;
import com.quaralia.workplatform.presenter.MessageSetPresenter;
import com.quaralia.workplatform.presenterimpl.IMessageSetPresenter;
import com.quaralia.workplatform.viewimpl.IMessageSetView;

/**
 * 消息设置
 *
 */

public class MessageSetActivity extends FrmBaseActivity implements IMessageSetView {

    private IMessageSetPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_messageset_activity);
        presenter = new MessageSetPresenter(pageControl);
        presenter.initStatus();
    }

    /**
     * The context must be an Activity because it is cast to one to start for a result; any other
     * Context fails with a ClassCastException.
     */
    public static void go(Context context, Boolean isModel, String moduleTypeId, String imMsgTypeId,
            int requestcode) {
        ((Activity)context).startActivityForResult(getIntent(context, isModel, moduleTypeId, imMsgTypeId),requestcode);
    }


    public static Intent getIntent(Context context, Boolean isModel, String moduleTypeId,
            String imMsgTypeId) {
        Intent intent = new Intent(context, MessageSetActivity.class);
        intent.putExtra("moduleTypeId", moduleTypeId);
        intent.putExtra("imMsgTypeId", imMsgTypeId);
        intent.putExtra("isModel", isModel);
        return intent;
    }
}
