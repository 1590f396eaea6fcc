/*
 * Builds the standard navigation bar and routes its clicks to one INbOnClick listener. initView
 * inflates the layout and fills a ViewHolder with the back button, left text, two titles, two
 * right icons and two right texts. onClick maps the clicked view to onNbBack, onNbLeft or
 * onNbRight with its index. The other methods change visibility, background, tint and title on
 * those same held views.
 */
package com.quaralia.baseapp.baseactivity.control;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.ui.app.INbControl;
import com.quaralia.core.ui.widget.DrawableText;
import com.quaralia.core.ui.widget.NbImageView;
import com.quaralia.core.ui.widget.NbTextView;

/**
 * 普通导航栏：返回、左侧文字、标题、右侧图标与文字
 */
public class NbControl implements INbControl, View.OnClickListener {
    /**
     * Style id for this control; initView inflates frm_nb_style1.
     */
    public static final int STYLE = 1;

    protected Context context;
    /**
     * May be null, in which case onClick ignores every click.
     */
    protected INbControl.INbOnClick clickListener;
    protected View rootView;
    protected INbControl.ViewHolder holder;

    public NbControl(Context context, INbControl.INbOnClick clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        initView();
    }

    public void initView() {
        // Inflated without a parent; PageControl.setNbBar adds it to the page.
        rootView = LayoutInflater.from(context).inflate(R.layout.frm_nb_style1, null);
        holder = new INbControl.ViewHolder();
        holder.nbRoot = rootView.findViewById(R.id.nbRoot);
        holder.line = (LinearLayout) rootView.findViewById(R.id.line);
        holder.nbBack = (NbImageView) rootView.findViewById(R.id.nbLeftIv1);
        holder.nbBack.setOnClickListener(this);
        holder.nbLeftTv1 = (DrawableText) rootView.findViewById(R.id.nbLeftTv1);
        holder.nbLeftTv1.setOnClickListener(this);
        holder.nbTitle = (TextView) rootView.findViewById(R.id.nbTitle);
        holder.nbTitle2 = (TextView) rootView.findViewById(R.id.nbTitle2);
        // Right icons and texts are fixed two-element arrays, and an element's array index is what
        // onNbRight receives.
        holder.nbRightIvs = new NbImageView[]{(NbImageView) rootView.findViewById(R.id.nbRightIv1),
                (NbImageView) rootView.findViewById(R.id.nbRightIv2)};
        holder.nbRightTvs = new NbTextView[]{(NbTextView) rootView.findViewById(R.id.nbRightTv1),
                (NbTextView) rootView.findViewById(R.id.nbRightTv2)};
        for (View v : holder.nbRightIvs) {
            v.setOnClickListener(this);
        }
        for (View v : holder.nbRightTvs) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener every click is dropped.
        if (clickListener == null) {
            return;
        }
        if (v == holder.nbBack) {
            clickListener.onNbBack();
        } else if (v == holder.nbLeftTv1) {
            clickListener.onNbLeft(v);
        } else {
            // Icons and texts share indexes 0 and 1, so the first icon and the first text both
            // report index 0.
            for (int i = 0; i < holder.nbRightIvs.length; i++) {
                if (v == holder.nbRightIvs[i]) {
                    clickListener.onNbRight(v, i);
                }
            }
            for (int i = 0; i < holder.nbRightTvs.length; i++) {
                if (v == holder.nbRightTvs[i]) {
                    clickListener.onNbRight(v, i);
                }
            }
        }
    }

    @Override
    public void hide() {
        // GONE, so the bar gives up its space in the layout.
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void hideNbBack() {
        // INVISIBLE, so the back button keeps its space in the layout.
        holder.nbBack.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showNbBack() {
        holder.nbBack.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLine() {
        holder.line.setVisibility(View.GONE);
    }

    @Override
    public void setNbBackground(int resId) {
        // 0 stands for no resource and gives a transparent background.
        if (resId == 0) {
            holder.nbRoot.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holder.nbRoot.setBackgroundResource(resId);
        }
    }

    @Override
    public void setColorFilter(int color) {
        // Tints the back and right icons only; the text views keep their colour.
        holder.nbBack.setColorFilter(color);
        for (NbImageView iv : holder.nbRightIvs) {
            iv.setColorFilter(color);
        }
    }

    @Override
    public void setNbTitle(String title) {
        // nbTitle is null if the layout has no view with that id.
        if (holder.nbTitle != null) {
            holder.nbTitle.setText(title);
        }
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public INbControl.ViewHolder getViewHolder() {
        return holder;
    }

    @Override
    public String getCondition() {
        // The plain bar has no search field, so its condition is always empty.
        return "";
    }
}
