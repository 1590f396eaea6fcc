/*
 * Runs the main screen: it builds a ViewPager with matching bottom tabs from the model's page
 * list, and on each page resume it checks the platform. The platform callback either refreshes an
 * expired token or posts message 0, which broadcasts data-changed intents. It then always asks the
 * page's IM activity to log in. The handler, the isFirst flag and both sub-presenters are shared
 * by these callbacks. setPageList, or setPageAdapter, must come before showPageFragment, because
 * otherwise no adapter exists and nothing is shown.
 */
package com.quaralia.workplatform.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.quaralia.baseapp.baseactivity.control.IPageResume;
import com.quaralia.baseapp.broadcastreceiver.FrmBroadcastReceiver;
import com.quaralia.baseapp.pluginapi.im.IIMBaseActivity;
import com.quaralia.core.R;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.util.common.HttpErrorCode;
import com.quaralia.workplatform.adapter.MainPagerAdapter;
import com.quaralia.workplatform.adapter.MainTabAdapter;
import com.quaralia.workplatform.bean.MainPageBean;
import com.quaralia.workplatform.model.MainModel;
import com.quaralia.workplatform.modelimpl.IMainModel;
import com.quaralia.workplatform.presenterimpl.IEMPPresenter;
import com.quaralia.workplatform.presenterimpl.IMainPresenter;
import com.quaralia.workplatform.presenterimpl.ITokenPresenter;
import com.quaralia.workplatform.util.UpdateApp;
import com.quaralia.workplatform.viewimpl.IMainView;
import com.google.gson.JsonObject;

import java.util.List;

public class MainPresenter implements IMainPresenter, IPageResume {
    private IPageControl pageControl;
    private IMainView mainView;
    private IMainModel mainModel;

    private ViewPager pagerContainer;
    private PagerAdapter pagerAdapter;
    private LinearLayout llTabParent;
    private MainTabAdapter tabAdapter;
    private ITokenPresenter tokenPresenter;
    private IEMPPresenter empPresenter;
    private UpdateApp updateApp;
    private FrmBroadcastReceiver broadcastReceiver;

    /**
     * True until the first successful platform check, which alone gets the 500 ms delay before the
     * lists are refreshed.
     */
    private boolean isFirst = true;

    /**
     * Created without a Looper, so it is bound to the looper of the thread that builds the
     * presenter; only what == 0 is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                //刷新消息列表、可办事列表
                refreshFragments();
            }
        }
    };

    public MainPresenter(IPageControl pageControl, IMainView mainView) {
        this.pageControl = pageControl;
        this.mainView = mainView;
        // Platform-check callback; its onFailure forwards to onResponse, so a failed check follows
        // the same path as a success.
        empPresenter = new EMPPresenter(pageControl, new SimpleCallBack() {
            @Override
            public void onResponse(Object object) {
                // An expired token is refreshed first, and the refresh reply posts the delayed
                // list refresh itself; otherwise the first check waits 500 ms and later ones
                // refresh at once.
                if (tokenPresenter.isExpires()) {
                    tokenPresenter.refreshToken();
                } else {
                    //第一次刷新数据时延时500毫秒再刷新消息列表
                    if (isFirst) {
                        handler.sendEmptyMessageDelayed(0, 500);
                        isFirst = false;
                    } else {
                        handler.sendEmptyMessage(0);
                    }
                }
                // IM login is attempted after every platform check, whether or not the token was
                // expired.
                loginIM();
            }

            @Override
            public void onFailure(int i, @Nullable String s, @Nullable JsonObject jsonObject) {
                onResponse(jsonObject);
            }
        });

        tokenPresenter = new TokenPresenter(pageControl, new SimpleCallBack() {
            @Override
            public void onResponse(Object object) {
                handler.sendEmptyMessageDelayed(0, 500);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorText, @Nullable JsonObject object) {
                // Token-refresh errors are toasted except Http_Unlogin, which gets no toast from
                // here.
                if (errorCode != HttpErrorCode.Http_Unlogin) {
                    MainPresenter.this.pageControl.toast(errorText);
                }
            }
        });

        updateApp = new UpdateApp(pageControl);
        mainModel = new MainModel();
        // Registers for onPageResume, which starts the platform check each time the page returns.
        pageControl.setPageResume(this);
        updateApp.setShowToast(false);
        initView();
        //检查更新
        updateApp.checkUpdate();
    }

    /**
     * 初始化view
     */
    private void initView() {
        llTabParent = (LinearLayout) pageControl.findViewById(R.id.ll_bottom);
        pagerContainer = (ViewPager) pageControl.findViewById(R.id.vp);
        tabAdapter = new MainTabAdapter(pageControl.getContext());
    }

    /**
     * 显示第一页
     */
    @Override
    public void showPageFragment() {
        showPageFragment(0);
    }

    /**
     * 显示主界面
     *
     * @param defalutIndex 指定某一页
     */
    @Override
    public void showPageFragment(int defalutIndex) {
        // A default MainPagerAdapter is built only when no adapter was set through setPageAdapter
        // and a page list exists. A non-FragmentActivity host just gets a printed stack trace, and
        // the null adapter then ends the method below.
        if (pagerAdapter == null && mainModel.getPageList() != null) {
            if (pageControl.getActivity() instanceof FragmentActivity) {
                FragmentManager fm = ((FragmentActivity) pageControl.getActivity()).getSupportFragmentManager();
                pagerAdapter = new MainPagerAdapter(fm, mainModel.getPageList());
            } else {
                try {
                    throw new Exception("主界面必须继承FragmentActivity或者调用setPageAdapter来自定义pagerAdapter");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (pagerContainer == null || pagerAdapter == null) return;

        // An out-of-range index falls back to the first page, for example index 5 with 3 pages
        // becomes 0.
        if (defalutIndex < 0 || defalutIndex >= mainModel.getPageList().size()) {
            defalutIndex = 0;
        }

        mainModel.setDefaultIndex(defalutIndex);

        // Tab taps jump to the page without a smooth-scroll animation.
        tabAdapter.addBottomTab(llTabParent, mainModel.getPageList(), new MainTabAdapter.OnClickTabListener() {
            @Override
            public void OnClickTab(int position) {
                pagerContainer.setCurrentItem(position, false);
            }
        });

        tabAdapter.setSelection(defalutIndex);
        pagerContainer.setAdapter(pagerAdapter);

        pagerContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The tab background follows the drag, using the page position and its fractional
                // offset.
                tabAdapter.setTabBg(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                tabAdapter.setSelection(position);
                // The view gets both the index and its MainPageBean on every page change.
                mainView.onPageSelected(position, mainModel.getPageList().get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //注意：setCurrentItem需在addOnPageChangeListener之后，否则初始默认第一页的时候viewpager与tabview位置不匹配
        pagerContainer.setCurrentItem(defalutIndex);
    }

    @Override
    public IPageControl getPageControl() {
        return pageControl;
    }

    @Override
    public void setPageList(List<MainPageBean> pageList, int textSelectColor) {
        mainModel.setPageList(pageList);
        tabAdapter.initColor(textSelectColor);
        // Keeps every page alive off screen: 4 pages give a limit of 3. pagerContainer must be
        // found by initView before this runs.
        pagerContainer.setOffscreenPageLimit(pageList.size() - 1);
    }

    @Override
    public List<MainPageBean> getPageList() {
        return mainModel.getPageList();
    }

    @Override
    public void setPageAdapter(PagerAdapter pageAdapter) {
        pagerAdapter = pageAdapter;
    }

    @Override
    public void setTips(int index, int tips) {
        if (tabAdapter != null) {
            tabAdapter.setTips(index, tips);
        }
    }

    @Override
    public int getDefaultIndex() {
        return mainModel.getDefaultIndex();
    }

    @Override
    public void onPageResume() {
        //正在更新时，MainPresenter不进行错误处理，交给ITokenPresenter处理
        if (!updateApp.isWaitingUpdate()) {
            tokenPresenter.setAutoDealError(false);
        } else {
            tokenPresenter.setAutoDealError(true);
        }

        // Each resume restarts the platform-check chain wired up in the constructor.
        empPresenter.checkPlatform();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    /**
     * 登录IM
     */
    private void loginIM() {
        // IM login is skipped when the page has no IM base activity.
        IIMBaseActivity baBaseActivity = pageControl.getbaBaseActivity();
        if (baBaseActivity != null) {
            baBaseActivity.doLoginIM();
        }
    }

    /**
     * 刷新Fragment
     */
    private void refreshFragments() {
        //刷新消息列表
        pageControl.getContext().sendBroadcast(new Intent("com.quaralia.message.DATA_CHANGED"));
        //刷新可办事列表
        pageControl.getContext().sendBroadcast(new Intent("com.quaralia.module.DATA_CHANGED"));
    }
}
