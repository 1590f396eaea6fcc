/*
 * Backs a message settings page with a pin switch, a do-not-disturb switch and a clear row. The
 * constructor gives the model the launching intent and registers this class for both success and
 * failure callbacks before initView sets the switches from model defaults and attaches listeners.
 * initStatus then asks the model for the current settings, and the result reaches setData through
 * onResponse. Two pairs of flags stop switch changes made by code from being sent back to the
 * model: one pair for values applied from a response, one for reverting after a failed write.
 */
package com.quaralia.workplatform.presenter;

import android.view.View;
import android.widget.RelativeLayout;

import com.quaralia.core.R;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.workplatform.bean.MessageBean;
import com.quaralia.workplatform.model.MessageSetModel;
import com.quaralia.workplatform.modelimpl.IMessageSetModel;
import com.quaralia.workplatform.presenterimpl.IMessageSetPresenter;
import com.quaralia.workplatform.presenterimpl.OnFaliureListener;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;
import com.suke.widget.SwitchButton;

public class MessageSetPresenter implements IMessageSetPresenter,OnResponseListener,OnFaliureListener {

    private IPageControl control;
    private IMessageSetModel model;

    private SwitchButton tbTop;//是否置顶
    private SwitchButton tbNoDisturb;//是否免打扰
    private RelativeLayout rlDelete;

    /**
     * Raised when a write fails and the switch is flipped back; the next change event is then
     * swallowed instead of writing the reverted value.
     */
    private Boolean topSetFail=false;
    private Boolean noDisturbSetFail=false;

    private Boolean isInitChangeTop=false;      //初始化换值的时候不触发switch的监听
    private Boolean isInitChangeDisturb=false;      //初始化换值的时候不触发switch的监听

    public MessageSetPresenter(IPageControl control) {
        this.control = control;
        model = new MessageSetModel();
        model.setIntentDate(control.getActivity().getIntent());
        model.setFaliureListener(this);
        model.setResponseListener(this);
        initView();
    }

    private void initView() {
        control.setTitle(control.getContext().getString(R.string.msg_set));
        tbTop = (SwitchButton) control.findViewById(R.id.tb_message_top);
        tbNoDisturb = (SwitchButton) control.findViewById(R.id.tb_message_nodisturb);
        rlDelete = (RelativeLayout) control.findViewById(R.id.rl_message_clear);

        MessageBean bean = model.getDefault();
        // Set before listeners exist, so no flag is needed. Do-not-disturb is on when isenable is
        // not 1, and pin is on when istop is not 0; for example isenable 0 checks the
        // do-not-disturb switch.
        if (tbNoDisturb.isChecked() != (bean.isenable != 1)) {
            tbNoDisturb.setChecked(bean.isenable != 1);
        }
        if (tbTop.isChecked() != (bean.istop != 0)) {
            tbTop.setChecked(bean.istop != 0);
        }

        rlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                model.delete(control);
            }
        });
        tbTop.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Each flag is consumed by exactly one change event and then cleared.
                if (isInitChangeTop){
                    isInitChangeTop = false;
                }else{
                    if (topSetFail) {
                        topSetFail = false;
                        return;
                    } else {
                        model.setTopOrNot(control, isChecked);
                    }
                }
            }
        });
        tbNoDisturb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isInitChangeDisturb){
                    isInitChangeDisturb = false;
                }else{
                    if (noDisturbSetFail) {
                        noDisturbSetFail = false;
                        return;
                    } else {
                        model.setNoDisturb(control, isChecked);
                    }
                }
            }
        });
    }

    public void setData(MessageBean bean){
        // A flag is raised only when setChecked is called with a different value, and cleared
        // otherwise.
        if (tbNoDisturb.isChecked() != (bean.isenable != 1)) {
            isInitChangeDisturb = true;
            tbNoDisturb.setChecked(bean.isenable != 1);
        }else{
            isInitChangeDisturb = false;
        }
        if (tbTop.isChecked() != (bean.istop != 0)){
            isInitChangeTop = true;
            tbTop.setChecked(bean.istop!=0);
        }else{
            isInitChangeTop = false;
        }
    }

    @Override
    public void onFailure(Object obj) {
        // obj must be an Integer flag. A failed read changes nothing, while a failed write flips
        // its switch back with the matching fail flag raised so the listener ignores that flip.
        int flag  = (int) obj;
        if(flag== MessageSetModel.GetEnableErrorFlag){
            // a failed read leaves the switches unchanged
        }else if(flag== MessageSetModel.SetEnableErrorFlag){
            noDisturbSetFail = true;
            tbNoDisturb.toggle();
        }else if(flag== MessageSetModel.SetTopErrorFlag){
            topSetFail = true;
            tbTop.toggle();
        }
    }

    @Override
    public void onResponse(Object object) {
        MessageBean bean = (MessageBean) object;
        setData(bean);
    }

    @Override
    public void initStatus() {
        model.getNoDisturb(control);
    }

}
