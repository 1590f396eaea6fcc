package com.quaralia.baseapp.component.search;

import com.quaralia.workplatform.presenterimpl.OnResponseListener;

/**
 * 搜索界面参数逻辑接口
 *
 *
 */
public interface ICommonSearchPresenter {

    /**
     * 选择对应的搜索历史
     *
     * @param keyWord
     */
    void onChooseHistory(String keyWord);

    /**
     * 取消搜索，显示搜索记录
     */
    void cancelSearch();

    /**
     * 显示搜索记录界面
     */
    void showSearchRecord();

    /**
     * 根据是否有记录显示或隐藏搜索记录界面
     */
    void showRecordView();

    /**
     * 删除历史
     */
    void deleteSearchRecord();

    /**
     * 删除单条历史
     */
    void deleteSearchRecord(String keyword);

    /**
     * 隐藏虚拟键盘
     */
    void hideInputKeyboard();

    /**
     * 设置语音监听
     *
     * @param voiceListener
     */
    void setVoiceListener(OnResponseListener voiceListener);

}
