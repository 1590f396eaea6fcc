/*
 * Drives the search screen. It installs a SearchNbControl as the navigation bar, reads the search
 * type and condition list from the activity's intent, and draws the history of a CommonSearchModel
 * as wrapping rows of tappable tags. Tapping a tag, or calling onChooseHistory, puts the keyword
 * in the input box, moves it to the front of history and redraws. The clear icon wipes every
 * record of the type. The condition label opens a menu, and the chosen index is kept in the
 * label's tag. initView sets the search type before the first history read, which fixes the list
 * the model caches.
 */
package com.quaralia.baseapp.component.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.R;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.ui.widget.popmenu.FrmFullWidthMenu;
import com.quaralia.core.ui.widget.popmenu.PopClickListener;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;
import com.quaralia.workplatform.widget.SearchNbControl;

/**
 * 搜索界面presener实现类
 *
 *
 */
public class CommonSearchPresenter implements ICommonSearchPresenter, View.OnClickListener, OnResponseListener {
    public static final String SEARCH_CONDITIONS = "conditions";
    public static final String SEARCH_TYPE = "searchType";
    public LinearLayout llRecord;// 搜索历史基础模板

    public EditText etKeyWord;
    public SearchNbControl nbControl;
    public ImageView ivClear;
    public LinearLayout recordContainer;
    public ICommonSearchModel model;
    public IPageControl control;
    public int deviceWidth;

    public String[] conditions;

    public CommonSearchPresenter(IPageControl control) {
        this.control = control;
        // Screen width, used in showSearchRecord as the wrap limit for each row of tags.
        deviceWidth = DeviceUtil.getPhoneWidth(control.getActivity());
        // The model is built before initView because initView sets its type and reads its records.
        initModel();
        initView();
    }

    public void initModel() {
        model = new CommonSearchModel();
    }

    public void initView() {
        nbControl = new SearchNbControl(control.getContext(), control.getNbOnClick(), this);
        control.setNbBar(nbControl);
        // The bar's first right-hand text button becomes the cancel button. The activity's
        // onNbRight closes the screen.
        nbControl.getViewHolder().nbRightTvs[0].setVisibility(View.VISIBLE);
        nbControl.getViewHolder().nbRightTvs[0].setText(control.getContext().getString(R.string.cancel));
        etKeyWord = nbControl.etKeyWord;

        llRecord = (LinearLayout) control.findViewById(R.id.ll_record);
        recordContainer = (LinearLayout) control.findViewById(R.id.ll_container);
        ivClear = (ImageView) control.findViewById(R.id.iv_clear);
        ivClear.setOnClickListener(this);

        String searchType = control.getActivity().getIntent().getStringExtra(SEARCH_TYPE);
        // A missing or empty type leaves the model's default empty type.
        if (!TextUtils.isEmpty(searchType)) {
            model.setSearchType(searchType);
        }

        conditions = control.getActivity().getIntent().getStringArrayExtra(SEARCH_CONDITIONS);
        // The first condition is shown as the initial choice. The label's tag stays unset, which
        // the click handler reads as index 0.
        if (conditions != null && conditions.length > 0) {
            nbControl.showConditionBtn(conditions[0]);
        }
        nbControl.tvCondition.setOnClickListener(this);

        showSearchRecord();
    }

    @Override
    public void onChooseHistory(String keyWord) {
        // Empty keywords are neither recorded nor copied into the input box.
        if (keyWord.length() == 0) {
            return;
        }

        // Rewrites the box only when its text differs, so a typed search keeps its text, and the
        // cursor goes to the end.
        if (!TextUtils.equals(keyWord, etKeyWord.getText().toString())) {
            etKeyWord.setText(keyWord);
            etKeyWord.setSelection(keyWord.length());
        }

        model.addRecord(keyWord);
        showSearchRecord();
    }

    @Override
    public void cancelSearch() {
        // 显示搜索记录
        showSearchRecord();
    }

    @Override
    public void showSearchRecord() {
        control.getStatusPage().hideStatus();
        showRecordView();
        // A zero size with UNSPECIFIED lets each view measure to its natural width.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        recordContainer.removeAllViews();
        for (String record : model.getRecordList()) {
            LinearLayout llTmp = null;
            // The last row is remeasured because tags have been added to it since its last
            // measure.
            if (recordContainer.getChildCount() > 0) {
                llTmp = (LinearLayout) recordContainer.getChildAt(recordContainer.getChildCount() - 1);
                llTmp.measure(w, w);
            }
            TextView desView = getTextView(record);
            desView.measure(w, w);
            // Starts a new row when the tag would push the last row past deviceWidth - 40. For
            // example, with width 1080 the limit is 1040: a 900 row plus a 200 tag gives 1100 >
            // 1040, so the tag starts a new row.
            if (llTmp == null || (desView.getMeasuredWidth() + llTmp.getMeasuredWidth()) > deviceWidth - 40) {
                llTmp = new LinearLayout(control.getContext());
                llTmp.setOrientation(LinearLayout.HORIZONTAL);
                llTmp.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                recordContainer.addView(llTmp);
            }
            llTmp.addView(desView);
        }
    }

    @Override
    public void showRecordView() {
        // Hides the whole history block when there are no records.
        if (model.getRecordList().isEmpty()) {
            llRecord.setVisibility(View.GONE);
        } else {
            llRecord.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void deleteSearchRecord() {
        model.deleteAll();
        showSearchRecord();
    }

    @Override
    public void deleteSearchRecord(String keyword) {
        model.deleteRecord(keyword);
    }

    @Override
    public void hideInputKeyboard() {
        DeviceUtil.hideInputKeyboard(etKeyWord);
    }

    @Override
    public void setVoiceListener(OnResponseListener voiceListener) {
        nbControl.setVoiceListener(voiceListener);
    }

    @Override
    public void onClick(View v) {
        if (v == ivClear) {
            deleteSearchRecord();
        } else if (v == nbControl.tvCondition) {
            int index = 0;
            // An unset tag means no menu choice has been made yet, so the first condition, index
            // 0, is marked.
            if (nbControl.tvCondition.getTag() != null) {
                index = (int) nbControl.tvCondition.getTag();
            }
            FrmFullWidthMenu popupWindow = new FrmFullWidthMenu(control.getActivity(), nbControl.getRootView(),
                    conditions, null, index, new PopClickListener() {
                @Override
                public void onClick(int index) {
                    // The chosen index is kept on the label so that the next menu opens with it
                    // marked.
                    nbControl.tvCondition.setTag(index);
                    nbControl.tvCondition.setText(conditions[index]);
                }
            });
            popupWindow.show();
        }

    }

    @Override
    public void onResponse(Object response) {

    }

    /**
     * 生成单条搜索历史标签
     *
     * @param record
     */
    public TextView getTextView(String record) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Right and bottom margins space the tags apart within and between rows.
        lp.setMargins(0, 0,10,10);

        TextView desView = new TextView(control.getContext());
        desView.setBackgroundResource(R.drawable.frm_searchbar_bg);
        desView.setSingleLine();
        desView.setEllipsize(TextUtils.TruncateAt.END);
        desView.setText(record);
        desView.setTextColor(control.getContext().getResources().getColor(R.color.text_black));
        desView.setTextSize(16);
        desView.setPadding(15, 10, 15, 10);
        desView.setLayoutParams(lp);
        desView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择搜索历史进行查询
                String keyWord = ((TextView) v).getText().toString().trim();
                // The trimmed text goes through onChooseHistory, which refills the input, moves
                // the record to the front and redraws the tags.
                onChooseHistory(keyWord);
            }
        });

        return desView;
    }
}
