/*
 * Assembles a page from frm_page: an optional nav bar at the top of the root layout, a content
 * frame holding the page layout under a status overlay, and a loading view. Activities and
 * fragments each create one and forward resume and destroy to it, which run the registered
 * IPageResume and IPageDestroy hooks. Destroy also cancels every Retrofit call registered through
 * setRetrofitCall. Nav bar clicks go to the INbOnClick given at construction.
 */
package com.quaralia.baseapp.baseactivity.control;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quaralia.baseapp.pluginapi.IMPluginApi;
import com.quaralia.baseapp.pluginapi.im.IIMBaseActivity;
import com.quaralia.core.R;
import com.quaralia.core.ui.app.INbControl;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.ui.widget.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 页面控制的实现：导航栏 + 内容区 + 状态页 + 加载框，Activity 与 Fragment 共用
 */
public class PageControl implements IPageControl {
    /**
     * Intent extra / fragment argument: -1 no nav bar, 2 search nav bar, else the normal bar.
     */
    public static final String PAGE_STYLE = "pageStyle";
    /**
     * Intent extra or fragment argument holding the title set on the nav bar.
     */
    public static final String PAGE_TITLE = "pageTitle";

    private Activity activity;
    /**
     * Null for activity pages; FrmBaseV4Fragment passes itself.
     */
    private Object fragment;
    private INbControl.INbOnClick nbOnClick;
    private View rootView;
    private LinearLayout rootLayout;
    private FrameLayout content;
    private View loading;
    private INbControl nbBar;
    private StatusControl statusControl;
    private IIMBaseActivity imBaseActivity;
    /**
     * Hooks and calls are only appended; onDestroy empties calls but keeps both hook lists.
     */
    private List<IPageResume> pageResumes = new ArrayList<>();
    private List<IPageDestroy> pageDestroys = new ArrayList<>();
    private List<Call<ResponseBody>> calls = new ArrayList<>();

    public PageControl(Activity activity, Object fragment, INbControl.INbOnClick nbOnClick, int pageStyle) {
        this.activity = activity;
        this.fragment = fragment;
        this.nbOnClick = nbOnClick;
        // Inflated without a parent; the caller sets it as the activity content or returns it as
        // the fragment view.
        rootView = LayoutInflater.from(activity).inflate(R.layout.frm_page, null);
        rootLayout = (LinearLayout) rootView.findViewById(R.id.root_layout);
        content = (FrameLayout) rootView.findViewById(R.id.frm_content);
        loading = rootView.findViewById(R.id.frm_loading);
        // With -1 no bar is built and nbBar stays null, so callers of getNbBar must handle null.
        if (pageStyle == NbControl_Search.STYLE) {
            setNbBar(new NbControl_Search(activity, nbOnClick));
        } else if (pageStyle != -1) {
            setNbBar(new NbControl(activity, nbOnClick));
        }
        statusControl = new StatusControl(this);
        // Starts hidden, and since it is added to content first, views that setLayout later
        // inserts at index 0 lie beneath it.
        statusControl.hideStatus();
        content.addView(statusControl.getRootView(), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The IM presenter exists only when the IM plugin provides an invoker; otherwise
        // getbaBaseActivity returns null.
        if (IMPluginApi.getInvoke() != null) {
            imBaseActivity = IMPluginApi.getInvoke().getBaseActivityPresenter(activity);
        }
    }

    /**
     * 把页面布局放到内容区，状态页仍盖在其上
     */
    public void setLayout(int layoutId) {
        // content is passed only for its layout params; attachToRoot is false, so setLayout(View)
        // does the adding.
        setLayout(LayoutInflater.from(activity).inflate(layoutId, content, false));
    }

    public void setLayout(View view) {
        // Index 0 puts the view under the status overlay; a second call stacks another view
        // beneath rather than replacing the first.
        content.addView(view, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void onResume() {
        for (IPageResume pageResume : pageResumes) {
            pageResume.onPageResume();
        }
    }

    public void onDestroy() {
        for (IPageDestroy pageDestroy : pageDestroys) {
            pageDestroy.onPageDestroy();
        }
        // Cancels each recorded call, then empties the list, so a second onDestroy has nothing
        // left to cancel.
        for (Call<ResponseBody> call : calls) {
            call.cancel();
        }
        calls.clear();
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public Object getFragment() {
        return fragment;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public INbControl getNbBar() {
        return nbBar;
    }

    @Override
    public void setNbBar(INbControl nbBar) {
        // The old bar is removed only if it is still a child of rootLayout; the new one always
        // goes to index 0, above the content.
        if (this.nbBar != null && this.nbBar.getRootView().getParent() == rootLayout) {
            rootLayout.removeView(this.nbBar.getRootView());
        }
        this.nbBar = nbBar;
        rootLayout.addView(nbBar.getRootView(), 0);
    }

    @Override
    public INbControl.INbOnClick getNbOnClick() {
        return nbOnClick;
    }

    @Override
    public void setTitle(String title) {
        if (nbBar != null) {
            nbBar.setNbTitle(title);
        }
    }

    @Override
    public void toast(String text) {
        ToastUtil.toastShort(activity, text);
    }

    @Override
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public StatusControl getStatusPage() {
        return statusControl;
    }

    @Override
    public void setStatusPage(StatusControl statusControl) {
        // Only swaps the reference: the old overlay's view stays in content and the new one's view
        // is not added.
        this.statusControl = statusControl;
    }

    @Override
    public void setPageResume(IPageResume pageResume) {
        // Hooks run in the order they were registered, and a hook added twice runs twice.
        pageResumes.add(pageResume);
    }

    @Override
    public void setPageDestroy(IPageDestroy pageDestroy) {
        pageDestroys.add(pageDestroy);
    }

    @Override
    public IIMBaseActivity getbaBaseActivity() {
        return imBaseActivity;
    }

    @Override
    public void setRetrofitCall(Call<ResponseBody> call) {
        calls.add(call);
    }
}
