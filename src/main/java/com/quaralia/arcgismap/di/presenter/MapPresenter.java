/*
 * Runs map queries and identify requests against the URLs stored in MapApi and turns the answers
 * into graphics and EventBus posts. doQueryTask sets the shared spatial reference and search
 * geometry fields, then starts a background query whose result goes to dealResult, which draws
 * each new geometry on a worker thread. doIdentify builds identify parameters and starts a
 * background task that picks the identify or address URL by a flag, filters results and posts them
 * as BaseEvent objects. Both tasks report failures only as log output and null results.
 */
package com.quaralia.arcgismap.di.presenter;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;

import com.quaralia.arcgismap.data.api.MapApi;
import com.quaralia.arcgismap.ui.acty.ArcgisMapView;
import com.quaralia.arcgismap.ui.base.BaseEpointMapView;
import com.quaralia.arcgismap.ui.base.BaseEvent;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.android.toolkit.map.MapViewHelper;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.Feature;
import com.esri.core.map.FeatureResult;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.tasks.identify.IdentifyParameters;
import com.esri.core.tasks.identify.IdentifyResult;
import com.esri.core.tasks.identify.IdentifyTask;
import com.esri.core.tasks.query.QueryParameters;
import com.esri.core.tasks.query.QueryTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

public class MapPresenter {
    /**
     * sr and pg are written on the calling thread and read later by MyQueryTask in the background,
     * so a second doQueryTask started before the first runs replaces the geometry the first one
     * uses.
     */
    private SpatialReference sr;
    public MapView mMapView;
    public MapViewHelper mapViewHelper;
    public BaseEpointMapView activity;
    private Polygon pg;
    /**
     * Geometries already drawn, used to skip duplicates; dealResult touches it only while holding
     * its lock.
     */
    public List<Geometry> graphiclist = new ArrayList<Geometry>();

    /**
     * The context must be a BaseEpointMapView, or the cast throws ClassCastException; the map view
     * and helper are copied once here, so later replacements on the activity are not seen.
     */
    public MapPresenter(Context context) {
        activity = (BaseEpointMapView) context;
        mMapView = activity.mMapView;
        mapViewHelper = activity.mapViewHelper;
    }

    public void doQueryTask(int queryLayerId, String queryCondition, Point locationPoint) {
        // The layer URL is the stored query URL plus the id, e.g. stored "X/" with id 3 gives
        // "X/3"; the where clause travels as the second element.
        String[] querys = {MapApi.getInstance().getMapQueryURL() + queryLayerId, queryCondition};
        Log.i("mapview", "执行QueryTask: " + MapApi.getInstance().getMapQueryURL() + queryLayerId + " where: " + queryCondition);
        sr = mMapView.getSpatialReference();
        // With distance 0 the whole visible extent is searched; otherwise a buffer of that
        // distance in map units around locationPoint.
        if (MapApi.getInstance().getDistance() == 0)
            pg = mMapView.getExtent();
        else {
            pg = GeometryEngine.buffer(locationPoint, sr, MapApi.getInstance().getDistance(), null);
        }
        MyQueryTask myQueryTask = new MyQueryTask();
        myQueryTask.execute(querys);
    }

    /**
     * A null isAddress throws NullPointerException when it is unboxed at the branch below.
     */
    public void doIdentify(int queryLayerId, Point clickPoint, Boolean isAddress) {
        IdentifyParameters params = new IdentifyParameters();
        params.setLayers(new int[]{queryLayerId});
        params.setLayerMode(0);
        sr = mMapView.getSpatialReference();
        if (MapApi.getInstance().getDistance() == 0)
            params.setGeometry(clickPoint);
        else {
            // The click buffer is not kept in pg, which a pending query task still reads.
            params.setGeometry(GeometryEngine.buffer(clickPoint, sr, MapApi.getInstance().getDistance(), null));
        }
        params.setSpatialReference(sr);
        params.setMapHeight(mMapView.getHeight());
        params.setMapWidth(mMapView.getWidth());
        // The current extent is copied into a new envelope so the parameters describe the map as
        // it is when the request is built.
        Envelope env = new Envelope();
        mMapView.getExtent().queryEnvelope(env);
        params.setMapExtent(env);
        params.setDPI(96);
        params.setTolerance(60);

        MyIdentifyTask mTask;
        // Flag 1 selects the address URL and event id 1; flag 0 selects the identify URL and event
        // id 0.
        if (isAddress) {
            mTask = new MyIdentifyTask(clickPoint, 1);
            mTask.execute(params);
        } else {
            mTask = new MyIdentifyTask(clickPoint, 0);
            mTask.execute(params);
        }
    }

    /**
     * onPreExecute creates the IdentifyTask, doInBackground runs it, and onPostExecute filters and
     * posts the results on the main thread.
     */
    private class MyIdentifyTask extends AsyncTask<IdentifyParameters, Void, IdentifyResult[]> {

        IdentifyTask mIdentifyTask;
        Point mAnchor;
        int queryTask = 0;

        MyIdentifyTask(Point anchorPoint, int flag) {
            mAnchor = anchorPoint;
            queryTask = flag;
        }

        @Override
        protected IdentifyResult[] doInBackground(IdentifyParameters... params) {
            // Any exception is printed and leaves the result null, which onPostExecute treats like
            // an empty answer.
            IdentifyResult[] mResult = null;
            if (params != null && params.length > 0) {
                IdentifyParameters mParams = params[0];

                try {
                    mResult = mIdentifyTask.execute(mParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return mResult;
        }

        @Override
        protected void onPostExecute(IdentifyResult[] results) {
            // Only results whose display-field attribute is non-null are kept.
            ArrayList<IdentifyResult> resultList = new ArrayList<IdentifyResult>();
            // For flag 0 the list is posted even when empty, then the Integer 1 is posted after
            // it.
            if (queryTask == 0) {
                if ((results != null) && (results.length > 0)) {
                    for (int index = 0; index < results.length; index++) {
                        if (results[index].getAttributes().get(results[index].getDisplayFieldName()) != null) {
                            resultList.add(results[index]);
                        }
                    }
                }
                EventBus.getDefault().post(new BaseEvent(0, resultList));
                EventBus.getDefault().post(1);
            } else if (queryTask == 1) {
                // For flag 1 nothing is posted when there are no results, though a posted list may
                // still be empty after filtering.
                if ((results != null) && (results.length > 0)) {
                    for (int index = 0; index < results.length; index++) {
                        if (results[index].getAttributes().get(results[index].getDisplayFieldName()) != null) {
                            resultList.add(results[index]);
                        }
                    }
                    EventBus.getDefault().post(new BaseEvent(1, resultList));
                } else {
                    Log.i("mapview", "未查询到位置信息");
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // The URL stays empty for any flag other than 0 or 1; doIdentify only passes those
            // two.
            String identifyURL = "";
            if (queryTask == 0) {
                identifyURL = MapApi.getInstance().getMapIdentifyURL();
            } else if (queryTask == 1) {
                identifyURL = MapApi.getInstance().getMapAddressURL();
            }
            // AsyncTask runs onPreExecute before doInBackground, so mIdentifyTask is set when the
            // background step uses it.
            mIdentifyTask = new IdentifyTask(identifyURL);
            Log.i("mapview", "执行IdentifyTask: " + identifyURL);
        }

    }

    /**
     * The spatial reference and geometry are read from the presenter's fields when the background
     * step runs, not when the task is started.
     */
    private class MyQueryTask extends AsyncTask<String, Void, FeatureResult> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected FeatureResult doInBackground(String... queryArray) {
            FeatureResult result = null;
            // Expects the URL first and the where clause second, as doQueryTask always passes.
            if ((queryArray != null) && (queryArray.length != 0)) {
                String url = queryArray[0];
                String where = queryArray[1];
                QueryTask mQueryTask = new QueryTask(url);
                QueryParameters mQuery = new QueryParameters();
                mQuery.setWhere(where);
                mQuery.setReturnGeometry(true);
                // Input and output use the map's own spatial reference, so returned geometries
                // line up with the map without reprojection.
                mQuery.setInSpatialReference(sr);
                mQuery.setOutSpatialReference(sr);
                mQuery.setGeometry(pg);
                try {
                    // Failures are printed and return null, which dealResult logs as no results.
                    result = mQueryTask.execute(mQuery);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(FeatureResult result) {
            dealResult(result);
        }
    }

    /**
     * A null result is only logged; otherwise drawing happens on a new thread, so the caller
     * returns at once.
     */
    protected void dealResult(final FeatureResult results) {
        if (results == null) {
            Log.i("mapview", "未查询到部件信息");
        } else
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Drawing threads of queries that finish close together take turns with the
                    // list, so each geometry is checked and added by one at a time.
                    synchronized (graphiclist) {
                        // Each item of the result is cast to Feature, and only its geometry is
                        // used.
                        for (Object object : results) {
                            Feature feature = (Feature) object;
                            Geometry geom = feature.getGeometry();
                            // Geometries already in the list are skipped so repeated queries do
                            // not stack the same graphic.
                            if (!graphiclist.contains(geom)) {

                                // A non-zero distance draws each geometry with the "ic_flag_big"
                                // picture marker; zero distance draws a tinted fill.
                                if (MapApi.getInstance().getDistance() != 0) {
                                    // getIdentifier returns 0 when no drawable has that name, and
                                    // getDrawable(0) then throws Resources.NotFoundException.
                                    int icpart = activity.getResources().getIdentifier("ic_flag_big", "drawable", activity.getPackageName());
                                    PictureMarkerSymbol pictureMarkerSymbol = new PictureMarkerSymbol(mMapView.getContext(), activity.getResources().getDrawable(icpart));
                                    Graphic picGraphic = new Graphic(geom, pictureMarkerSymbol);
                                    ((GraphicsLayer) mMapView.getLayer(ArcgisMapView.graphicsLayerID)).addGraphic(picGraphic);
                                } else {
                                    Random r = new Random();
                                    // nextInt(255) gives 0 to 254, so each channel stays below
                                    // full intensity.
                                    int color = Color.rgb(r.nextInt(255), r.nextInt(255), r.nextInt(255));
                                    SimpleFillSymbol fillSymbol = new SimpleFillSymbol(color, SimpleFillSymbol.STYLE.SOLID);
                                    // Alpha 75 of 255 keeps the fill mostly transparent, so the
                                    // map beneath stays visible.
                                    fillSymbol.setAlpha(75);
                                    Graphic graphic = new Graphic(geom, fillSymbol);
                                    ((GraphicsLayer) mMapView.getLayer(ArcgisMapView.graphicsLayerID)).addGraphic(graphic);
                                }
                                // Recorded only after the graphic is added, while still holding
                                // the lock.
                                graphiclist.add(geom);
                            }
                        }
                    }
                    // Posted after the lock is released, even when every geometry was a duplicate.
                    EventBus.getDefault().post(0);
                }
            }).start();

    }
}
