/*
 * Contract of a page's navigation bar: hiding it or its parts, background and icon tint, title,
 * and access to its views through ViewHolder.
 */
package com.quaralia.core.ui.app;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.ui.widget.DrawableText;
import com.quaralia.core.ui.widget.NbImageView;
import com.quaralia.core.ui.widget.NbTextView;

/**
 * 导航栏控制
 */
public interface INbControl {

    void hide();

    void hideNbBack();

    void showNbBack();

    void hideLine();

    /**
     * @param resId 背景资源id，0 为透明
     */
    void setNbBackground(int resId);

    /**
     * @param color 图标着色的颜色值
     */
    void setColorFilter(int color);

    void setNbTitle(String title);

    View getRootView();

    ViewHolder getViewHolder();

    String getCondition();

    /**
     * Plain references to the bar's views; the right-side icons and texts come as arrays, so a bar
     * can hold several of each.
     */
    class ViewHolder {
        public View nbRoot;
        public LinearLayout line;
        public NbImageView nbBack;
        public DrawableText nbLeftTv1;
        public NbImageView[] nbRightIvs;
        public NbTextView[] nbRightTvs;
        public TextView nbTitle;
        public TextView nbTitle2;
    }

    /**
     * Callbacks for bar actions; onNbRight passes the index of the tapped right-side item, and the
     * search pair reports a keyword or its clearing.
     */
    interface INbOnClick {
        void onNbBack();

        void onNbLeft(View view);

        void onNbRight(View view, int index);

        void onNbSearch(String keyWord);

        void onNbSearchClear();
    }
}
