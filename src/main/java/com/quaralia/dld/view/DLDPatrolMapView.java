/*
 * Shows an ArcGIS map for a patrol screen. On creation it binds the map and three buttons, hides
 * the info panel, and passes four online map service URLs to the map API. Tapping the GPS button
 * finds the device's position: it uses a fix the location manager already holds, or else starts
 * the location display manager and acts only on the first update. It then zooms to that point and
 * asks the server for points near it. Returned points are drawn as red markers on the graphics
 * layer, and the raw response is kept for the navigation bar's first right button, which returns
 * it through EJSUtil and closes the screen.
 */
package com.quaralia.dld.view;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaralia.app.R;
import com.quaralia.arcgismap.data.api.MapApi;
import com.quaralia.arcgismap.ui.acty.ArcgisMapView;
import com.quaralia.core.net.SimpleCallBack;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.common.EJSUtil;
import com.quaralia.dld.api.DLDApiCall;
import com.quaralia.dld.bean.DLDPoints;
import com.esri.android.map.LocationDisplayManager;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Point;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class DLDPatrolMapView extends ArcgisMapView implements View.OnClickListener {
    /**
     * ivGps starts locating; ivsl and ivyx change which base layers of mapLists occupy the lowest
     * layer positions.
     */
    private ImageView ivGps, ivsl, ivyx;
    private LinearLayout llinfo;
    private MapApi mapApi ;
    /**
     * Untyped response of the last successful point query; while it is null, onNbRight does
     * nothing.
     */
    private Object pointobj;
    @Override
    protected MapView onMapViewCreate() {
        mapApi = MapApi.getInstance();
        mMapView = findViewById(R.id.map);
        ivGps = findViewById(R.id.iv_gps);
        ivsl = findViewById(R.id.iv_sl);
        ivyx = findViewById(R.id.iv_yx);
        llinfo=findViewById(R.id.ll_info);
        initView();
        return mMapView;
    }

    private void initView() {
        llinfo.setVisibility(View.GONE);
        ivGps.setOnClickListener(this);
        ivsl.setOnClickListener(this);
        ivyx.setOnClickListener(this);

        String[] mapurl = {"http://203.0.113.10:6080/arcgis/rest/services/tcyx_pad/MapServer",
                "http://203.0.113.10:6080/arcgis/rest/services/tcyxzj_new/MapServer",
                "http://203.0.113.10:6080/arcgis/rest/services/tcsl_new/MapServer",
                "http://203.0.113.10:6080/arcgis/rest/services/tcsl_new/MapServer"};
        mapApi.setOnlineMapUrl(mapurl, 2, null, null, null);
    }

    @Override
    protected int setLayoutView() {
        return R.layout.dld_map_view;
    }

    @Override
    protected void init() {
        super.init();
        // Replaces the map's touch handling with DLDTouchListener, so single taps and drag
        // releases are consumed without action.
        mMapView.setOnTouchListener(new DLDTouchListener(this, mMapView));
        // The results button stays hidden until a point query returns at least one point.
        getNbViewHolder().nbRightTvs[0].setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_gps:
                setupLocationListener();
                break;
            case R.id.iv_yx:
                // Each mapLists entry below graphicsLayerID is put back at its own index,
                // replacing whatever layer sits there.
                for (int i = 0; i < mapLists.size(); i++) {
                    if (i < graphicsLayerID) {
                        mMapView.removeLayer(i);
                        mMapView.addLayer(mapLists.get(i), i);
                    }
                }
                break;
            case R.id.iv_sl:
                int j=0;
                // Entries from graphicsLayerID upward are packed into positions starting at 0;
                // e.g. with graphicsLayerID 2 and four entries, entries 2 and 3 replace the layers
                // at positions 0 and 1.
                for (int i = 0; i < mapLists.size(); i++) {
                    if (i >= graphicsLayerID) {
                        mMapView.removeLayer(j);
                        mMapView.addLayer(mapLists.get(i), j++);
                    }
                }
                break;
        }
    }

    @Override
    protected void setupLocationListener() {
        // Hides the results button again, so it reflects only the query about to be made.
        getNbViewHolder().nbRightTvs[0].setVisibility(View.GONE);
        // Nothing happens until the map has loaded.
        if (mMapView.isLoaded()) {
            // A fix the manager already holds is used directly, without starting it again.
            if (null != locationManager && locationManager.getLocation() != null) {
                setCurrentLocation(locationManager.getLocation());
                Log.i("mapview", "定位到当前位置x：" + loc_x + " y:" + loc_y);
                locationPoint = new Point(loc_x, loc_y);
                zoomToPoint(locationPoint, R.drawable.ic_target_blue, true);
                // The query uses loc_x and loc_y as they stand after setCurrentLocation.
                getPointsList();

            } else {
                // create a LocationDisplayManager object
                locationManager = mMapView.getLocationDisplayManager();
                // keep the map centered on the current location
                locationManager.setAutoPanMode(LocationDisplayManager.AutoPanMode.LOCATION);
                locationManager.setLocationListener(new LocationListener() {

                    // Ensures that only the first update zooms and queries; later updates do
                    // neither.
                    boolean locationChanged = false;

                    @Override
                    public void onLocationChanged(Location loc) {
                        if (!locationChanged) {
                            locationChanged = true;
                            setCurrentLocation(loc);
                            Log.i("mapview", "定位到当前位置x：" + loc_x + " y:" + loc_y);
                            locationPoint = new Point(loc_x, loc_y);
                            zoomToPoint(locationPoint, R.drawable.ic_target_blue, true);
                            getPointsList();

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
                // The listener and pan mode are set before start, so the first fix reaches the
                // listener.
                locationManager.start();
            }
        }
    }

    /**
     * Asks the server for points near loc_x/loc_y and adds one red marker per point to
     * graphicsLayer; graphics already on the layer are left in place.
     */
    private void getPointsList() {
        Call<ResponseBody> call = new DLDApiCall().getPointsList(loc_x, loc_y);
        new SimpleRequest(pageControl, call, new SimpleCallBack<Object>() {
            @Override
            public void onResponse(Object o) {
                pointobj = o;
                // Round-trips the untyped response through Gson to get a typed DLDPoints list;
                // pointobj keeps the untyped form for onNbRight.
                ArrayList<DLDPoints> pointslist = new Gson().fromJson(new Gson().toJson(o), new TypeToken<List<DLDPoints>>() {
                }.getType());
                if(pointslist.size()==0){
                    getNbViewHolder().nbRightTvs[0].setVisibility(View.GONE);
                }else {
                    getNbViewHolder().nbRightTvs[0].setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < pointslist.size(); i++) {

                    PictureMarkerSymbol pictureFillSymbol = new PictureMarkerSymbol(mMapView.getContext(), getResources()
                        .getDrawable(R.drawable.ic_target_red));
                    // gisx and gisy arrive as strings and are parsed as map x and y; a non-numeric
                    // value throws NumberFormatException here.
                    Point point = new Point(Double.parseDouble(pointslist.get(i).gisx), Double.parseDouble(pointslist.get(i).gisy));
                    Graphic graphic = new Graphic(point, pictureFillSymbol);
                    graphicsLayer.addGraphic(graphic);
                }
            }

            // A failed query leaves pointobj, the markers and the button state unchanged.
            @Override
            public void onFailure(int code, @Nullable String errorText, @Nullable JsonObject obj) {

            }
        }).setAutoDealError(false).call();
    }


    /**
     * Touch handling for this map: single taps and drag releases are reported as handled without
     * doing anything, and long presses are ignored.
     */
    protected class DLDTouchListener extends MyTouchListener {

        public DLDTouchListener(Context context, MapView view) {
            super(context, view);
        }


        @Override
        public boolean onSingleTap(MotionEvent event) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent point) {
        }

        @Override
        public boolean onDragPointerUp(MotionEvent from, MotionEvent to) {
            return true;
        }

    }
    /**
     * Runs when a right button of the navigation bar is tapped; index is not used.
     */
    @Override
    public void onNbRight(View view, int index) {
        if(pointobj!=null){
            try{
                JSONObject jsonObject = new JSONObject();
                // Wraps the stored response under "results" and hands it as a string to
                // EJSUtil.ejsResult, then closes the screen; on JSONException the screen stays
                // open.
                jsonObject.put("results",JSONObject.wrap(pointobj));
                EJSUtil.ejsResult(this,jsonObject.toString());
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
