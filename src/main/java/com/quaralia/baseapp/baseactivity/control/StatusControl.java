/*
 * Wraps the frm_status overlay view, whose icon and message are set together by showStatus and
 * hidden by hideStatus. PageControl creates it hidden and adds its root over the page content.
 */
package com.quaralia.baseapp.baseactivity.control;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.ui.app.IPageControl;

/**
 * 状态页：空数据、出错等提示，盖在页面内容之上
 */
public class StatusControl {
    protected IPageControl pageControl;
    protected View rootView;
    private ImageView ivStatus;
    private TextView tvStatus;

    public StatusControl(IPageControl pageControl) {
        this.pageControl = pageControl;
        // Inflated without a parent; PageControl adds it to the content frame at full size.
        rootView = LayoutInflater.from(pageControl.getContext()).inflate(R.layout.frm_status, null);
        ivStatus = (ImageView) rootView.findViewById(R.id.iv_status);
        tvStatus = (TextView) rootView.findViewById(R.id.tv_status);
    }

    /**
     * Sets the icon and text before making the overlay visible.
     */
    public void showStatus(int iconResId, String message) {
        setStatusIcon(iconResId);
        setStatusInfo(message);
        rootView.setVisibility(View.VISIBLE);
    }

    public void hideStatus() {
        rootView.setVisibility(View.GONE);
    }

    public void setStatusIcon(int resId) {
        ivStatus.setImageResource(resId);
    }

    public void setStatusInfo(String info) {
        tvStatus.setText(info);
    }

    public View getRootView() {
        return rootView;
    }
}
