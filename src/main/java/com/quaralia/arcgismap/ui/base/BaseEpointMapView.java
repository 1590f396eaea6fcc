/*
 * Fixes the start-up order for map pages. After the base activity's onCreate, it inflates the
 * subclass layout, takes the MapView that the subclass returns, wraps it in a MapViewHelper and
 * then calls init.
 */
package com.quaralia.arcgismap.ui.base;

import android.os.Bundle;

import com.quaralia.baseapp.baseactivity.FrmBaseActivity;
import com.esri.android.map.MapView;
import com.esri.android.toolkit.map.MapViewHelper;

/**
 * 地图页面基类：填充子类的布局，由子类找到地图控件（并写入地图配置），再初始化地图。
 * mMapView 与 mapViewHelper 公开给 MapPresenter 使用。
 */
public abstract class BaseEpointMapView extends FrmBaseActivity {

    public MapView mMapView;
    public MapViewHelper mapViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before onMapViewCreate looks up the map view.
        setLayout(setLayoutView());
        // 子类在 onMapViewCreate 中写入地图地址等配置，init 随后读取
        mMapView = onMapViewCreate();
        mapViewHelper = new MapViewHelper(mMapView);
        init();
    }

    protected abstract int setLayoutView();

    protected abstract MapView onMapViewCreate();

    protected abstract void init();
}
