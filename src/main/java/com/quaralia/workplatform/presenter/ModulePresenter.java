/*
 * Runs the work platform home page: it ties an IPageControl host page and an IRefreshView to a
 * ModuleModel, lays out the navigation bar, slogan and quick-action menus, and shows the model's
 * modules in a grid. The constructor registers the presenter for page resume and destroy, finds
 * the views, then builds the grid adapter and subscribes itself to model responses. Reloads go
 * through showLocalList or updateList to the model, and model responses arrive at onResponse,
 * which refreshes or rebuilds the grid and then passes the result to the view. Scrolling drives
 * the navigation bar colours, the background image's vertical scale and the slogan's fade. A
 * broadcast receiver is registered on resume and removed on destroy, and the data-changed action
 * it listens for triggers a server update.
 */
package com.quaralia.workplatform.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.quaralia.baseapp.baseactivity.control.IPageDestroy;
import com.quaralia.baseapp.baseactivity.control.IPageResume;
import com.quaralia.baseapp.broadcastreceiver.FrmBroadcastReceiver;
import com.quaralia.baseapp.pluginapi.EJSPluginApi;
import com.quaralia.core.R;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.ui.app.AppUtil;
import com.quaralia.core.ui.app.IPageControl;
import com.quaralia.core.ui.widget.DrawableText;
import com.quaralia.core.ui.widget.NbTextView;
import com.quaralia.core.ui.widget.ObservableScrollView;
import com.quaralia.core.util.common.DateUtil;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.workplatform.adapter.ModuleAdapter;
import com.quaralia.workplatform.bean.MenuBean;
import com.quaralia.workplatform.bean.ModuleBean;
import com.quaralia.workplatform.db.SearchDbUtil;
import com.quaralia.workplatform.model.ModuleModel;
import com.quaralia.workplatform.modelimpl.IModuleModel;
import com.quaralia.workplatform.presenterimpl.IModulePresenter;
import com.quaralia.workplatform.presenterimpl.OnResponseListener;
import com.quaralia.workplatform.presenterimpl.RvItemClick;
import com.quaralia.workplatform.util.CommonInfo;
import com.quaralia.workplatform.util.OpenModuleUtil;
import com.quaralia.workplatform.view.ModuleManageActivity;
import com.quaralia.workplatform.viewimpl.IRefreshView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;

import java.util.Date;
import java.util.List;

/**
 * 工作平台首页业务逻辑对象.
 */
public class ModulePresenter implements IModulePresenter, IPageResume, IPageDestroy,
        ObservableScrollView.OverScrolledListener, OnResponseListener, RvItemClick.OnRvItemClickListener,
        IModulePresenter.MenuClickListener, FrmBroadcastReceiver.ReceiverAction {
    /**
     * When this action is received, the list is refreshed from the server through updateList.
     */
    public static final String DATA_CHANGED_ACTION = "com.quaralia.module.DATA_CHANGED";
    /**
     * The host page; every view lookup, the navigation bar, the context and the activity are
     * reached through it.
     */
    private IPageControl control;
    private IRefreshView view;
    private IModuleModel model;

    private ImageView ivBg;
    private LinearLayout llActionbar;
    private LinearLayout llSloganParent;
    private RecyclerView rv;
    private ModuleAdapter adapter;
    private MenuClickListener menuClickListener;
    private NbTextView tvEdit;
    private LinearLayout llNbbarParent;
    private LinearLayout llContainer;
    // 内容容器的上边距
    private int marginTop;
    private ObservableScrollView sv;

    // 打开模块的工具
    private OpenModuleUtil openModuleUtil;
    // nb条上的菜单高度
    private int menuHeight;
    // 广播接收器
    private FrmBroadcastReceiver broadcastReceiver;

    /**
     * Order matters: menuHeight must be read before intiView, because its setActionItem call sizes
     * menu icons with it, and intiView must run before initAdapt, which uses the rv it finds.
     */
    public ModulePresenter(IPageControl pageControl, IRefreshView view) {
        this.control = pageControl;
        this.view = view;
        this.model = new ModuleModel();
        control.setPageResume(this);
        control.setPageDestroy(this);
        menuHeight = control.getContext().getResources()
                .getDimensionPixelSize(R.dimen.wpl_module_actionbar_iconsize);
        openModuleUtil = new OpenModuleUtil(control);
        intiView();
        initAdapt();
        addOnResponseListener(this);
    }

    /**
     * Finds and configures the views. initNbBar needs llNbbarParent, so that lookup comes first.
     */
    private void intiView() {
        rv = (RecyclerView) control.findViewById(R.id.rv);
        tvEdit = (NbTextView) control.findViewById(R.id.tv_edit);
        ivBg = (ImageView) control.findViewById(R.id.iv_bg);
        llActionbar = (LinearLayout) control.findViewById(R.id.ll_actionbar);
        llSloganParent = (LinearLayout) control.findViewById(R.id.ll_slogan);
        llNbbarParent = (LinearLayout) control.findViewById(R.id.ll_nbbar);
        initNbBar();
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 matches the first branch of onActivityResult, which reloads the
                // local list when the manage screen returns RESULT_OK.
                ModuleManageActivity.goForResult((Fragment) control.getFragment(), 0,
                        3);
            }
        });
        llContainer = (LinearLayout) control.findViewById(R.id.ll_container);
        sv = (ObservableScrollView) control.findViewById(R.id.sv);
        // The top margin of the content container is the scroll threshold in onOverScrolled that
        // switches the navigation bar between transparent and opaque. This cast requires the
        // container's layout params to be MarginLayoutParams.
        marginTop = ((ViewGroup.MarginLayoutParams) llContainer
                .getLayoutParams()).topMargin;
        ViewHelper.setPivotX(ivBg, 0);
        sv.setOverScrolledListener(this);
        // 设置RecyclerView
        rv.setHasFixedSize(true);
        // 防止RecyclerView与ScrollView冲突
        rv.setNestedScrollingEnabled(false);
        // Passing null forces the configured or date-based default. The resulting view becomes
        // child 0 of llSloganParent, which onOverScrolled fades.
        setSlogan(getDefaultSlogan(null));
        // The presenter is its own menu listener, so menu taps end in onMenuClick.
        setActionItem(model.getMenus(), this);
    }

    /** 初始化nbbar */
    private void initNbBar() {
        // The navigation bar's view is first removed from the page root when it is that root's
        // first child, because an Android view cannot be added to a second parent while it still
        // has one.
        LinearLayout root = (LinearLayout) control.getRootView().findViewById(
                R.id.root_layout);
        if (root.getChildAt(0) == control.getNbBar().getRootView())
            root.removeViewAt(0);
        // nbbar添加到RootView里
        llNbbarParent.addView(control.getNbBar().getRootView());
        control.getNbBar().hideNbBack();
        control.getNbBar().hideLine();
        // Starts in the unscrolled look: no background and white title and icons, the same values
        // onOverScrolled sets while scrollY stays at or below marginTop - 5.
        control.getNbBar().setNbBackground(0);
        control.getNbBar().setColorFilter(Color.WHITE);
        control.getNbBar().getViewHolder().nbTitle.setTextColor(Color.WHITE);
    }

    /**
     * Creates a new adapter and layout manager on each call. It runs from the constructor and
     * again from onResponse when the span count changes, so any listener set through
     * setRvItemClick is replaced by this presenter here.
     */
    private void initAdapt() {
        adapter = new ModuleAdapter(control.getContext(), getDataList());
        adapter.setItemclickListener(this);
        rv.setLayoutManager(new GridLayoutManager(control.getContext(),
                getRealSpanCount()) {
            @Override
            public boolean canScrollVertically() {
                // 解决scrollview嵌套recyclerview 不能滑动,一卡一卡的情况
                return getItemCount() > model.getSpanCount();
            }
        });
        rv.setAdapter(adapter);
    }

    @Override
    public void onResponse(Object object) {
        // 用于判断数据源的大小是否变化了
        if (((GridLayoutManager) rv.getLayoutManager()).getSpanCount() == getRealSpanCount())
            adapter.notifyDataSetChanged();
        else
            initAdapt();
        // The response object is passed to the view unchanged after the grid is updated.
        view.refreshTip(object);
    }

    @Override
    public void showLocalList() {
        // Called after the module manage screen returns RESULT_OK with request code 0.
        model.getSql();
    }

    @Override
    public void updateList() {
        // Also triggered when DATA_CHANGED_ACTION is received.
        model.requestBussinessInfo(control);
    }

    /** 获取默认的slogan */
    @Override
    public View getDefaultSlogan(String sloganText) {
        // Fallback order: the argument, then the "app-slogan" config value, then today's date
        // formatted with the module_slogan pattern, followed by two spaces and the weekday.
        if (TextUtils.isEmpty(sloganText)) {
            // 先从配置表中获取
            sloganText = FrmDbUtil.getConfigValue("app-slogan");
            if (TextUtils.isEmpty(sloganText))
                sloganText = DateUtil.convertDate(new Date(),
                        control.getContext().getString(R.string.module_slogan))
                        + "  " + DateUtil.getWeektimeOfCurrentTime();
        }

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The left and right margins use the card item margin, the top uses the slogan margin, and
        // the bottom is zero.
        lp.setMargins(
                control.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.wpl_card_item_marginlr),
                control.getContext().getResources()
                        .getDimensionPixelSize(
                                R.dimen.wpl_module_slogan_margin_top),
                control.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.wpl_card_item_marginlr),
                0);
        View view;
        // Tablets get an inflated layout with a greeting holding the account's display name above
        // the slogan text. Phones get a single white TextView at size 21, which setTextSize(float)
        // treats as sp.
        if (DeviceUtil.isTablet(control.getContext())) {
            LayoutInflater inflater = LayoutInflater.from(control.getContext());
            // Inflated with a null parent, so the XML root's layout params are dropped, which is
            // why lp is set explicitly below.
            view = inflater.inflate(R.layout.wpl_module_slogan, null);
            TextView tvDisplayname = (TextView) view
                    .findViewById(R.id.tv_displayname);
            TextView tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvDisplayname
                    .setText("Hello!  " + CommonInfo.getInstance().getAccount().displayname);
            tvDate.setText(sloganText);
            view.setLayoutParams(lp);
        } else {
            TextView tv = new TextView(control.getContext());
            tv.setText(sloganText);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(21);
            tv.setLayoutParams(lp);
            // slogan
            view = tv;
        }
        return view;
    }

    @Override
    public List<ModuleBean> getDataList() {
        return model.getDataList();
    }

    @Override
    public void addOnResponseListener(OnResponseListener listener) {
        model.setOnResponseListener(listener);
    }

    @Override
    public void setRvItemClick(RvItemClick.OnRvItemClickListener listener) {
        // This affects only the current adapter; a later initAdapt installs a new adapter that
        // calls back to this presenter.
        adapter.setItemclickListener(listener);
    }

    @Override
    public void setActionItem(List<MenuBean> menuList,
            MenuClickListener menuClickListener) {
        // The listener is stored before branching because the click handlers in both the
        // single-icon and multi-icon cases read this field when tapped.
        this.menuClickListener = menuClickListener;
        // A null or empty list hides the action bar. One item becomes the navigation bar's right
        // icon. Two or more items fill the action bar.
        if (menuList == null || menuList.isEmpty()) {
            // 没就去掉了
            llActionbar.setVisibility(View.GONE);
        } else if (menuList.size() == 1) {
            // 设置右边按钮
            setNbRightIcon(menuList.get(0));
        } else {
            // 设置自定义菜单
            setMenuIcons(menuList);
        }
    }

    @Override
    public void setSlogan(View v) {
        // Appends without removing earlier children, while onOverScrolled fades only child 0.
        llSloganParent.addView(v);
    }

    @Override
    public void setSpanCount(int spanCount) {
        // Takes effect on the next onResponse, when getRealSpanCount is compared with the current
        // grid's span count.
        model.setSpanCount(spanCount);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 comes from the edit button. The IntentIntegrator request code comes from
        // a barcode scan. Other codes and results are ignored.
        if (requestCode == 0
                && resultCode == Activity.RESULT_OK)
            showLocalList();
        else if (requestCode == IntentIntegrator.REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            IntentResult result = IntentIntegrator.parseActivityResult(
                    requestCode, resultCode, data);
            String ewmString = result.getContents();
            // An empty or null scan result is skipped. Otherwise the text is stored as a search
            // record and then opened as a page.
            if (!TextUtils.isEmpty(ewmString)) {
                // 保存扫描记录
                SearchDbUtil.addSearchRecord(ewmString, "SEARCH_TYPE");
                // 打开
                EJSPluginApi.openPage(control.getContext(), ewmString);
            }
        }
    }

    @Override
    public void addSettingBtn() {
        // Reuses the navigation bar's back image view as a visible settings button with a white
        // settings icon. No click handler is attached here.
        ImageView iv = control.getNbBar().getViewHolder().nbBack;
        iv.setVisibility(View.VISIBLE);
        iv.setImageResource(R.mipmap.img_set_white);
    }

    /** 设置右边的大图标 */
    private void setNbRightIcon(MenuBean bean) {
        llActionbar.setVisibility(View.GONE);
        // Only the first right-side image slot is used. The bean is stored as the tag so the click
        // handler can read it back.
        control.getNbBar().getViewHolder().nbRightIvs[0].setVisibility(View.VISIBLE);
        control.getNbBar().getViewHolder().nbRightIvs[0].setTag(bean);
        // A String logo is loaded as an image URL, and an Integer logo is used as a drawable
        // resource. Any other type leaves the image unchanged.
        if (bean.menulogo instanceof String) {
            ImageLoader.getInstance().displayImage(
                    CommonInfo.getInstance()
                            .getImageUrl((String) bean.menulogo),
                    control.getNbBar().getViewHolder().nbRightIvs[0],
                    AppUtil.getImageLoaderOptions(0, 0, true, true));
        } else if (bean.menulogo instanceof Integer) {
            control.getNbBar().getViewHolder().nbRightIvs[0].setImageResource((Integer) bean.menulogo);
        }
        control.getNbBar().getViewHolder().nbRightIvs[0].setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null)
                    menuClickListener.onMenuClick((MenuBean) v.getTag());
            }
        });

    }

    /** 设置菜单 */
    private void setMenuIcons(List<MenuBean> menuList) {
        llActionbar.setVisibility(View.VISIBLE);
        // The bar is cleared first so that repeated calls do not stack duplicate items.
        llActionbar.removeAllViews();
        for (int i = 0; i < menuList.size(); i++) {
            // Caps the bar at five items, indices 0 to 4. For example, with 7 menus, 5 are added,
            // one error is logged and the loop stops.
            if (i > 4) {
                Log.e("ModulePresenter", "最多设置5个快捷操作按钮，超出部分忽略");
                break;
            }
            MenuBean bean = menuList.get(i);
            DrawableText dt = new DrawableText(control.getContext(), bean.menuname);
            dt.setTextColor(control.getContext().getResources().getColor(R.color.text_black));
            dt.getMyLayoutParams().height = LayoutParams.WRAP_CONTENT;
            dt.setTextSize(TypedValue.COMPLEX_UNIT_PX, control.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.wpl_module_actionbar_textsize));
            dt.setCompoundDrawablePadding(control.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.wpl_module_actionbar_iconpading));
            dt.setClickAnimation(true);
            dt.setTag(bean);
            if (bean.menulogo instanceof String) {
                // Remote logos go through a custom ViewAware, because DrawableText is not an
                // ImageView.
                ImageLoader.getInstance().displayImage(
                        CommonInfo.getInstance().getImageUrl((String) bean.menulogo),
                        getImageAware(dt),
                        AppUtil.getImageLoaderOptions(0));
            } else if (bean.menulogo instanceof Integer) {
                // Uses the same position argument and menuHeight square as the ViewAware path, so
                // local and remote logos render at the same size.
                dt.setDrawable(((Integer) bean.menulogo).intValue(),
                        1, menuHeight, menuHeight);
            }
            dt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuClickListener != null)
                        menuClickListener.onMenuClick((MenuBean) v.getTag());
                }
            });
            llActionbar.addView(dt);
        }
    }

    /**
     * Reports a square target of menuHeight pixels to the image loader and places the loaded image
     * as the DrawableText's compound drawable instead of an ImageView image.
     */
    private ViewAware getImageAware(DrawableText view) {
        ViewAware imageAware = new ViewAware(view) {

            @Override
            public int getWidth() {
                return menuHeight;
            }

            @Override
            public int getHeight() {
                return menuHeight;
            }

            @Override
            protected void setImageDrawableInto(Drawable drawable, View view) {
                DrawableText dt = (DrawableText) view;
                dt.setDrawable(drawable,
                        1, getWidth(), getHeight());
            }

            @Override
            protected void setImageBitmapInto(Bitmap bitmap, View view) {
                DrawableText dt = (DrawableText) view;
                // The bitmap is wrapped with the activity's resources so the drawable uses the
                // screen density.
                dt.setDrawable(new BitmapDrawable(control.getActivity().getResources(),
                        bitmap), 1, getWidth(), getHeight());
            }
        };
        return imageAware;
    }

    @Override
    public void onOverScrolled(ObservableScrollView scrollView, int scrollX,
            int scrollY, boolean clampedX, boolean clampedY) {
        // Overscroll past the top gives a negative scrollY, which is treated as 0.
        scrollY = scrollY < 0 ? 0 : scrollY;
        int ivBgHeight = ivBg.getHeight();
        // 这里要考虑nbbar的背景渐变
        if (scrollY > (marginTop - 5)) {
            control.getNbBar().setNbBackground(R.color.nbbar_bg);
            control.getNbBar().getViewHolder().line.setVisibility(View.VISIBLE);
            control.getNbBar().getViewHolder().nbTitle.setTextColor(Color.BLACK);
            control.getNbBar().setColorFilter(control.getContext().getResources().getColor(R.color.nbbar_bg_blue));
        } else {
            control.getNbBar().setNbBackground(0);
            control.getNbBar().hideLine();
            control.getNbBar().getViewHolder().nbTitle.setTextColor(Color.WHITE);
            control.getNbBar().setColorFilter(Color.WHITE);
        }
        // 计算ivbg的缩放比例
        float scale = 1 - (float) scrollY / (float) ivBgHeight;
        scale = scale > 1 ? 1 : scale;
        if (scale >= 0)
            ViewHelper.setScaleY(ivBg, scale);
        // slogan
        float alpha = (float) 1 - (float) scrollY * 2 / ivBgHeight;
        alpha = alpha > 1 ? 1 : alpha;
        if (alpha >= 0)
            ViewHelper.setAlpha(llSloganParent.getChildAt(0), alpha);
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // Taps are ignored while the activity is finishing.
        if (control.getActivity().isFinishing())
            return;
        // The position indexes the model's current list, the same list the adapter displays.
        if (getDataList() != null)
            openModuleUtil.open(getDataList().get(position).params);
    }

    @Override
    public void onMenuClick(MenuBean bean) {
        if (control.getActivity().isFinishing())
            return;
        if (bean != null)
            openModuleUtil.open(bean.params);
    }

    @Override
    public void onPageResume() {
        // Safe to call on every resume, because registerBroadcastReceiver skips registration while
        // a receiver exists.
        registerBroadcastReceiver();
    }

    @Override
    public void onPageDestroy() {
        unRegisterBroadcastReceiver();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only DATA_CHANGED_ACTION leads to a server refresh; other actions are ignored.
        if (DATA_CHANGED_ACTION.equals(intent.getAction())) {
            updateList();
        }
    }

    /** 智能调节网格布局的spanCount,使数据源较少时小于预设值 */
    private int getRealSpanCount() {
        // Uses fewer columns when there are fewer items than the preset. For example, a preset of
        // 4 with 2 items gives 2. An empty list keeps the preset, because GridLayoutManager does
        // not accept a span count below 1.
        int spanCount = model.getSpanCount();
        int size = getDataList().size();
        if (size < spanCount && size > 0)
            spanCount = size;
        return spanCount;
    }

    private void registerBroadcastReceiver() {
        // The null check keeps registration to a single receiver.
        if (broadcastReceiver == null) {
            broadcastReceiver = new FrmBroadcastReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(DATA_CHANGED_ACTION);
            control.getContext().registerReceiver(broadcastReceiver, filter);
        }
    }

    private void unRegisterBroadcastReceiver() {
        if (broadcastReceiver != null) {
            control.getContext().unregisterReceiver(broadcastReceiver);
            // Cleared so that a later resume can register a fresh receiver.
            broadcastReceiver = null;
        }
    }

}
