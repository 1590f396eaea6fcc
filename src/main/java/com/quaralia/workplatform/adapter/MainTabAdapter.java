/*
 * Builds the bottom tab bar from a list of MainPageBean and animates it as the pager scrolls. Each
 * tab stacks a normal icon and a selected icon. setTabState crossfades them by alpha and blends
 * the title color between normal and selected with ArgbEvaluator. addBottomTab must run before
 * setSelection, setTabBg or setTips, because they all work on the tabs list it fills. setTips also
 * writes the count back into the bean.
 */
package com.quaralia.workplatform.adapter;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.workplatform.bean.MainPageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面底部Tab：图标和标题随ViewPager滑动渐变，右上角显示未读数
 */
public class MainTabAdapter {
    private Context context;
    private List<MainPageBean> pageList;
    private List<View> tabs = new ArrayList<>();
    private int normalColor;
    private int selectColor;
    private ArgbEvaluator evaluator = new ArgbEvaluator();

    public MainTabAdapter(Context context) {
        this.context = context;
        normalColor = context.getResources().getColor(R.color.text_grey);
        // Until initColor is called, both colors are equal, so the title color does not change
        // during selection.
        selectColor = normalColor;
    }

    /**
     * 设置选中时的标题颜色
     */
    public void initColor(int textSelectColor) {
        selectColor = textSelectColor;
    }

    /**
     * 按pageList生成底部Tab，已有的Tab会先移除
     */
    public void addBottomTab(LinearLayout parent, List<MainPageBean> pageList, final OnClickTabListener listener) {
        this.pageList = pageList;
        // Clearing both the parent and tabs keeps each index in tabs matched to the same position
        // in pageList when the bar is rebuilt.
        parent.removeAllViews();
        tabs.clear();
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < pageList.size(); i++) {
            MainPageBean bean = pageList.get(i);
            View tab = inflater.inflate(R.layout.wpl_maintab_adapter, parent, false);
            ((ImageView) tab.findViewById(R.id.iv_normal)).setImageResource(bean.unselectedImageId);
            ((ImageView) tab.findViewById(R.id.iv_selected)).setImageResource(bean.selectedImageId);
            ((TextView) tab.findViewById(R.id.tv_title)).setText(bean.title);
            // A value of zero means the badge keeps the background from the layout.
            if (bean.whiteImageId != 0) {
                tab.findViewById(R.id.fl_tips).setBackgroundResource(bean.whiteImageId);
            }
            // Copied to a final local so each listener reports its own tab index.
            final int position = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnClickTab(position);
                    }
                }
            });
            // Zero width with weight 1 gives every tab an equal share of the row.
            parent.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
            // Called after tabs.add, so the range check in setTips accepts this tab's index.
            setTips(i, bean.tips);
        }
    }

    public void setSelection(int position) {
        for (int i = 0; i < tabs.size(); i++) {
            // The chosen tab gets fraction 1 and every other tab gets 0.
            setTabState(i, i == position ? 1 : 0);
        }
    }

    /**
     * 滑动时position页与下一页之间按offset渐变
     */
    public void setTabBg(int position, float offset) {
        // An offset of 0 means the pager rests on position, so nothing is blended; the last tab
        // has no next tab. For example, at position 1 with offset 0.3, tab 1 gets 0.7 and tab 2
        // gets 0.3.
        if (offset > 0 && position >= 0 && position + 1 < tabs.size()) {
            setTabState(position, 1 - offset);
            setTabState(position + 1, offset);
        }
    }

    public void setTips(int index, int tips) {
        // Indexes outside the built tabs are ignored.
        if (index < 0 || index >= tabs.size()) return;
        pageList.get(index).tips = tips;
        View flTips = tabs.get(index).findViewById(R.id.fl_tips);
        TextView tvTips = (TextView) flTips.findViewById(R.id.tv_tips);
        if (tips > 0) {
            // Counts above 99 show as "99+"; zero or a negative count hides the badge.
            tvTips.setText(tips > 99 ? "99+" : tips + "");
            flTips.setVisibility(View.VISIBLE);
        } else {
            flTips.setVisibility(View.GONE);
        }
    }

    /**
     * fraction为1时完全选中，为0时完全未选中
     */
    private void setTabState(int index, float fraction) {
        View tab = tabs.get(index);
        // The two alphas always add up to 1, so at a fraction of 0.5 each icon is half visible.
        tab.findViewById(R.id.iv_selected).setAlpha(fraction);
        tab.findViewById(R.id.iv_normal).setAlpha(1 - fraction);
        ((TextView) tab.findViewById(R.id.tv_title))
                .setTextColor((Integer) evaluator.evaluate(fraction, normalColor, selectColor));
    }

    public interface OnClickTabListener {
        void OnClickTab(int position);
    }
}
