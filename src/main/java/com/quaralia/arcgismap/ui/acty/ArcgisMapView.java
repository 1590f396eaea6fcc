/*
 * Runs a point-picking map page; BaseEpointMapView's onCreate calls init once the map view exists.
 * init builds one tiled layer per configured map URL, shows the first graphicsLayerID of them and
 * puts a graphics layer above. Location fixes and callers of zoomToPoint place a single marker and
 * ask MapPresenter for that point's address. Results come back through EventBus in onEvent and
 * open a popup, and returnPoint sends the chosen point to the EJS caller and closes the page. The
 * page registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.quaralia.arcgismap.ui.acty;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.quaralia.app.R;
import com.quaralia.arcgismap.commom.util.MapConfig;
import com.quaralia.arcgismap.data.api.MapApi;
import com.quaralia.arcgismap.di.presenter.MapPresenter;
import com.quaralia.arcgismap.ui.base.BaseEpointMapView;
import com.quaralia.arcgismap.ui.base.BaseEvent;
import com.quaralia.core.db.FrmDbUtil;
import com.quaralia.core.util.common.EJSUtil;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.LocationDisplayManager;
import com.esri.android.map.MapOnTouchListener;
import com.esri.android.map.MapView;
import com.esri.android.map.ags.ArcGISLocalTiledLayer;
import com.esri.android.map.ags.ArcGISTiledMapServiceLayer;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.tasks.identify.IdentifyResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选点地图页面：按 MapApi 的配置加载底图（每个地址一个图层，前 MAP_LAYERS 个显示，其上为绘制图层），
 * 定位、标记点击点并查询其地址显示在弹窗中；导航栏右按钮或 getPartsInfo 把选中的点返回给打开本页的EJS页面。
 */
public abstract class ArcgisMapView extends BaseEpointMapView {

    /**
     * 绘制图层在地图中的序号，即同时显示的底图图层数
     */
    public static int graphicsLayerID;
    /**
     * MapApi 中每个地图地址对应的图层，按顺序
     */
    protected List<Layer> mapLists = new ArrayList<>();
    /**
     * Holds at most one marker at a time, tracked by markerId, and sits at index graphicsLayerID,
     * directly above the shown base maps.
     */
    protected GraphicsLayer graphicsLayer;
    /**
     * Stays null until setupLocationListener first runs, and that null check decides whether to
     * start location or only recenter.
     */
    protected LocationDisplayManager locationManager;
    /**
     * 当前位置，x 为经度
     */
    protected double loc_x, loc_y;
    /**
     * locationPoint is null until the first fix. clickPoint, when set, takes priority over it in
     * getAddress and returnPoint, and showLocation clears it.
     */
    protected Point locationPoint, clickPoint;
    /**
     * 标识查询（MapIdentifyURL）所用的图层
     */
    protected int queryLayerId;
    /**
     * Created at the end of init, so getAddress and doIdentify can only be used after init.
     */
    protected MapPresenter presenter;
    /**
     * 收到 MapPresenter 的结束事件（0 查询、其它为标识）时置为 false
     */
    protected boolean isQuerying, isIndentifying;

    // 当前标记点在绘制图层中的id
    private int markerId = -1;
    /**
     * The single address popup: a new marker or popup dismisses the old one, and onDestroy
     * dismisses it too.
     */
    private PopupWindow popup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate, which has already run init; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void init() {
        // Any non-empty isOnlineMap value means online, so URLs load as tiled map services;
        // otherwise they load as local tile caches.
        boolean online = !TextUtils.isEmpty(FrmDbUtil.getConfigValue(MapConfig.isOnlineMap));
        // URLs are split on ';' and empty pieces are skipped, so "a;;b;" gives two layers.
        for (String url : MapApi.getInstance().getMapUrl().split(";")) {
            if (!TextUtils.isEmpty(url)) {
                mapLists.add(online ? new ArcGISTiledMapServiceLayer(url) : new ArcGISLocalTiledLayer(url));
            }
        }
        String layers = FrmDbUtil.getConfigValue(MapConfig.mapLayers);
        // With no mapLayers value every layer shows; otherwise the count is capped at the list
        // size, e.g. 5 with 3 URLs gives 3. The value must parse as an int.
        graphicsLayerID = TextUtils.isEmpty(layers) ? mapLists.size()
                : Math.min(Integer.parseInt(layers), mapLists.size());
        for (int i = 0; i < graphicsLayerID; i++) {
            mMapView.addLayer(mapLists.get(i), i);
        }
        graphicsLayer = new GraphicsLayer();
        // Layers past graphicsLayerID stay in mapLists but are not added here.
        mMapView.addLayer(graphicsLayer, graphicsLayerID);
        mMapView.setOnTouchListener(new MyTouchListener(this, mMapView));
        presenter = new MapPresenter(this);

        // Needs a nav bar: getNbViewHolder returns null for page style -1.
        getNbViewHolder().nbRightTvs[0].setText(getString(R.string.finish));
        getNbViewHolder().nbRightTvs[0].setVisibility(View.VISIBLE);
    }

    /**
     * 开始定位；已有定位时直接定位到当前位置
     */
    protected void setupLocationListener() {
        if (locationManager == null) {
            locationManager = mMapView.getLocationDisplayManager();
            locationManager.setLocationListener(new LocationListener() {
                @Override
                public void onLocationChanged(Location loc) {
                    // first is read before locationPoint is replaced, so only the first fix
                    // recenters the map and later fixes just update the point.
                    boolean first = locationPoint == null;
                    setCurrentLocation(loc);
                    locationPoint = new Point(loc_x, loc_y);
                    if (first) {
                        showLocation();
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            });
            locationManager.start();
        } else if (locationPoint != null) {
            showLocation();
        }
    }

    /**
     * 以该定位为当前位置：loc_x/loc_y，经 MapApi 的坐标转换（如有）
     */
    protected void setCurrentLocation(Location loc) {
        loc_x = loc.getLongitude();
        loc_y = loc.getLatitude();
        // When the transform returns null or fewer than two values, loc_x and loc_y keep the raw
        // GPS longitude and latitude.
        double[] changeGps = MapApi.getInstance().setChangeGps(loc_x, loc_y);
        // 转换结果为 [y, x]
        if (null != changeGps && changeGps.length >= 2) {
            loc_x = changeGps[1];
            loc_y = changeGps[0];
        }
    }

    private void showLocation() {
        // Clearing clickPoint makes getAddress and returnPoint fall back to locationPoint.
        clickPoint = null;
        // Passing true skips zoomToPoint's own getAddress, so the address is looked up once, on
        // the next line.
        zoomToPoint(locationPoint, R.drawable.ic_target_blue, true);
        getAddress();
    }

    /**
     * 以图片标记该点（替换上一个标记）并缩放到该点；点击的点（非自身定位）随后查询地址
     */
    protected void zoomToPoint(Point point, int drawableId, boolean isSelfLocation) {
        if (popup != null) {
            popup.dismiss();
        }
        // A markerId of -1 means there is no marker yet; otherwise the old one is removed so only
        // one stays.
        if (markerId != -1) {
            graphicsLayer.removeGraphic(markerId);
        }
        markerId = graphicsLayer.addGraphic(new Graphic(point,
                new PictureMarkerSymbol(this, getResources().getDrawable(drawableId))));
        // Own location zooms to MapConfig.automapscale, and any other point to MapConfig.mapscale.
        mMapView.zoomToScale(point, isSelfLocation ? MapConfig.automapscale : MapConfig.mapscale);
        // getAddress reads clickPoint, falling back to locationPoint, so clickPoint must already
        // hold the new point for that point's address to be queried.
        if (!isSelfLocation) {
            getAddress();
        }
    }

    /**
     * 查询点击点（没有时为当前位置）的地址，结果以 BaseEvent(1) 返回
     */
    protected void getAddress() {
        Point point = clickPoint == null ? locationPoint : clickPoint;
        // Before the first fix, with nothing clicked, no query is sent.
        if (point != null) {
            presenter.doIdentify(MapApi.getInstance().getMapAddressLayerId(), point, true);
        }
    }

    /**
     * 在标记点上方弹出 MapApi 提供的地址视图（标记点位于地图中心）
     */
    protected void showPopup(IdentifyResult result) {
        View view = MapApi.getInstance().getAddressInfo(result);
        // A null view from MapApi leaves the current popup open.
        if (view == null) {
            return;
        }
        if (popup != null) {
            popup.dismiss();
        }
        popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is centered on the map view and raised by map_popup_offset pixels, because the
        // marker was zoomed to the map's center.
        popup.showAtLocation(mMapView, Gravity.CENTER, 0,
                -getResources().getDimensionPixelSize(R.dimen.map_popup_offset));
    }

    /**
     * 返回选中的部件：点及其属性
     */
    protected void getPartsInfo(IdentifyResult result) {
        // Unlike the nav bar path, this adds the identify result's attributes to the returned
        // JSON.
        returnPoint(result.getAttributes());
    }

    @Override
    public void onNbRight(View view, int index) {
        // The index is ignored, so any right icon or text returns the point without attributes.
        returnPoint(null);
    }

    /**
     * 把点击点（没有时为当前位置）以 {"gisx","gisy"[,"attributes"]} 返回并关闭页面
     */
    private void returnPoint(Map<String, Object> attributes) {
        Point point = clickPoint == null ? locationPoint : clickPoint;
        // With neither a click nor a fix nothing is returned, and the page stays open.
        if (point == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            // Example: a point at x 120.1, y 30.2 gives {"gisx":120.1,"gisy":30.2}.
            json.put("gisx", point.getX());
            json.put("gisy", point.getY());
            if (attributes != null) {
                json.put("attributes", new JSONObject(attributes));
            }
            EJSUtil.ejsResult(this, json.toString());
            // finish runs only after ejsResult; a JSONException skips both and leaves the page
            // open.
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * MapPresenter 的事件：BaseEvent(1) 为地址结果；Integer 0 为查询结束，其它为标识结束
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object event) {
        if (event instanceof BaseEvent) {
            BaseEvent baseEvent = (BaseEvent) event;
            // Assumes obj is a non-null list of IdentifyResult; only id 1 with at least one result
            // opens a popup, and it uses the first result.
            List<IdentifyResult> resultList = (List<IdentifyResult>) baseEvent.obj;
            if (baseEvent.id == 1 && !resultList.isEmpty()) {
                showPopup(resultList.get(0));
            }
        } else if (event instanceof Integer) {
            if ((int) event == 0) {
                isQuerying = false;
            } else {
                isIndentifying = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops events from reaching a page that is tearing down.
        EventBus.getDefault().unregister(this);
        if (popup != null) {
            popup.dismiss();
        }
        if (locationManager != null) {
            // Stops location updates only if setupLocationListener ever ran.
            locationManager.stop();
        }
        super.onDestroy();
    }

    /**
     * 地图默认的触摸处理（拖动平移），子类覆盖点击等手势
     */
    protected class MyTouchListener extends MapOnTouchListener {

        public MyTouchListener(Context context, MapView view) {
            super(context, view);
        }
    }
}
