/*
 * Shows an online map screen whose taps and location fixes drive identify queries, with results
 * listed in a RecyclerView under the map. `onMapViewCreate` looks up the views and runs
 * `initView`, which configures the shared `MapApi` with service URLs and binds the list adapter to
 * `resultList`. Query results come back through `onEvent`, which refills that same list in place.
 * Picking a list row opens a confirm dialog, and confirming hands that result to `getPartsInfo`.
 * `clickPoint` is set by `DLDTouchListener`; `getAddress` and `getPartsInfo` fall back to
 * `locationPoint` while it is still null.
 */
package com.quaralia.dld.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.arcgismap.data.api.MapApi;
import com.quaralia.arcgismap.di.impl.ImplSetAddressInfo;
import com.quaralia.arcgismap.ui.acty.ArcgisMapView;
import com.quaralia.arcgismap.ui.base.BaseEvent;
import com.quaralia.core.ui.widget.NbTextView;
import com.quaralia.dld.adapter.DLDMapListAdapter;
import com.quaralia.dld.frm.recyclerview.MultiItemTypeAdapter;
import com.esri.android.map.MapView;
import com.esri.core.tasks.identify.IdentifyResult;

import java.util.ArrayList;
import java.util.List;

public class DLDMapView extends ArcgisMapView implements View.OnClickListener,ImplSetAddressInfo ,MultiItemTypeAdapter.OnItemClickListener {


    private ImageView ivGps,ivyx,ivsl;
    private RecyclerView rv;
    private MapApi mapApi;
    private List<IdentifyResult> resultList;
    private DLDMapListAdapter adapter;

    @Override
    protected MapView onMapViewCreate() {
        // The views must be found before `initView` runs, because it attaches listeners and the
        // adapter to them.
        mapApi=MapApi.getInstance();
        mMapView = (MapView) findViewById(com.quaralia.app.R.id.map);
        ivGps = (ImageView) findViewById(R.id.iv_gps);
        ivsl = (ImageView) findViewById(R.id.iv_sl);
        ivyx = (ImageView) findViewById(R.id.iv_yx);
        rv = (RecyclerView) findViewById(R.id.rv);
        initView();
        return mMapView;
    }

    private void initView() {
        ivGps.setOnClickListener(this);
        ivsl.setOnClickListener(this);
        ivyx.setOnClickListener(this);
        // Four service URLs are passed together with a mode argument of 2; `MapApi` interprets
        // them as it sees fit.
        String[] mapurl=new String[]{
                "http://203.0.113.10:6080/arcgis/rest/services/tcyx_pad/MapServer",
                "http://203.0.113.10:6080/arcgis/rest/services/tcyxzj_new/MapServer",
                "http://203.0.113.10:6080/arcgis/rest/services/tcsl_new/MapServer" ,
                "http://203.0.113.10:6080/arcgis/rest/services/tcsl_new/MapServer"};
        mapApi.setOnlineMapUrl(mapurl,2,null,null,null);

        mapApi.setMapAddressURL("http://203.0.113.10:6080/arcgis/rest/services/tcroad/MapServer", 2);
        mapApi.setDistance(0.001);
        mapApi.setMapIdentifyURL("http://203.0.113.10:6080/arcgis/rest/services/tcpoi/MapServer");

        // Registers this view as the callback whose `setAddressInfo` builds the address view for
        // an identify result.
        mapApi.setAddressInfo(this);

        // This list object is the adapter's backing data, so `onEvent` clears and refills it
        // rather than replacing it.
        resultList = new ArrayList<>();
        adapter = new DLDMapListAdapter(getActivity(), R.layout.dld_map_list_item, resultList);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

    }

    @Override
    protected void init() {
        super.init();
        // Replaces whatever touch listener `super.init` installed, so single taps record
        // `clickPoint` here.
        mMapView.setOnTouchListener(new DLDTouchListener(this,
                mMapView));
        getNbViewHolder().nbRightTvs[0].setVisibility(View.GONE);
    }

    @Override
    protected int setLayoutView() {
        return R.layout.dld_map_view;
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_gps: {
                setupLocationListener();
                break;
            }
            case R.id.iv_yx:
                // Restores entries below `graphicsLayerID` to their own slots, replacing the layer
                // at the same index each time.
                for (int i = 0; i < mapLists.size(); i++) {
                    if (i < graphicsLayerID) {
                        mMapView.removeLayer(i);
                        mMapView.addLayer(mapLists.get(i), i);
                    }
                }
                break;
            case R.id.iv_sl:
                // `j` packs entries at or above `graphicsLayerID` into slots from 0 upward. For
                // example, with `graphicsLayerID` 2 and four entries, entries 2 and 3 replace
                // slots 0 and 1.
                int j=0;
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
    public void onEvent(Object event) {
        if (event instanceof BaseEvent) {
            BaseEvent baseEvent = (BaseEvent) event;
            // This local shadows the field, so `this.resultList` below refers to the adapter's
            // list.
            List<IdentifyResult> resultList = (List<IdentifyResult>) baseEvent.obj;
            switch (baseEvent.id) {
                case 0://地图查询点的地址的返回
                    this.resultList.clear();
                    this.resultList.addAll(resultList);
                    adapter.notifyDataSetChanged();
                    // The first right-side navigation text is shown only when the query returned
                    // nothing, and hidden otherwise.
                    if(resultList.size()==0) {
                        NbTextView nbRightTv = getNbViewHolder().nbRightTvs[0];
                        nbRightTv.setVisibility(View.VISIBLE);
                    }else {
                        getNbViewHolder().nbRightTvs[0].setVisibility(View.GONE);
                    }
                    break;
                case 1: //地图查询详情点的返回
                    // Case 1 shows only the first result; an all-filtered (empty) list shows nothing.
                    if (!resultList.isEmpty()) showPopup(resultList.get(0));
                    break;
                default:
                    break;
            }
        } else {
            // Non-`BaseEvent` events are unboxed as an int: 0 ends a query and any other value
            // ends an identify.
            if ((int) event == 0) {
                isQuerying = false;
            } else {
                isIndentifying = false;
            }
        }
    }

    @Override
    public View setAddressInfo(IdentifyResult identifyResult) {
        View view= LayoutInflater.from(this).inflate(R.layout.map_address_layout,null);
        TextView address=(TextView) view.findViewById(R.id.tv_address);
        String tvCName,tvclass;
        // Only polyline results get text. Any other geometry returns the inflated layout
        // unchanged.
        if(identifyResult.getGeometry().getType().name().equals("POLYLINE")){
            tvCName=tvclass="";
            if (identifyResult.getAttributes().containsKey("CLASS")) {
                tvclass = identifyResult.getAttributes().get("CLASS").toString();
                // A blank attribute, or the literal text "Null", is treated as absent.
                if (TextUtils.isEmpty(tvclass) || tvclass.equals("Null")) {
                    tvclass = "";
                }
            }
            if (identifyResult.getAttributes().containsKey("CNAME")) {
                tvCName = identifyResult.getAttributes().get("CNAME").toString();
                if (TextUtils.isEmpty(tvCName) || tvCName.equals("Null")) {
                    tvCName = "";
                } else {
                    tvCName = "-" + tvCName;
                }
            }
            // For example, CLASS "Main" with CNAME "East" gives "Main-East". A missing or blank
            // CNAME gives just "Main".
            address.setText(tvclass+tvCName);
        }
        return view;
    }

    @Override
    protected void getPartsInfo(IdentifyResult curResult) {
        // The fallback is stored back into `clickPoint`, so later calls also use the location fix
        // until a tap replaces it.
        clickPoint=clickPoint==null?locationPoint:clickPoint;
        super.getPartsInfo(curResult);
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, final int position) {
        String Name1 = resultList.get(position).getAttributes().get("Name_1").toString();
        String Name=resultList.get(position).getAttributes().get("Name").toString();
        AlertDialog alert = new AlertDialog.Builder(this)
                .setMessage(TextUtils.isEmpty(Name1) ? Name:Name1)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // `position` is captured when the row is clicked, so the result is read
                        // again from `resultList` only when the user confirms.
                        getPartsInfo(resultList.get(position));
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        Window window = alert.getWindow();
        window.setGravity(Gravity.BOTTOM);

        // Window attributes are changed before `show`, so the dialog first appears at the bottom
        // at 80% opacity.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.8f;
        window.setAttributes(lp);
        alert.show();
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves long clicks unconsumed.
        return false;
    }

    @Override
    protected void getAddress() {
        super.getAddress();
        // Skips the identify when either coordinate is exactly zero.
        if (loc_x == 0 || loc_y == 0) {
            return;
        }
        presenter.doIdentify(queryLayerId, clickPoint==null?locationPoint:clickPoint, false);
    }


    protected class DLDTouchListener extends ArcgisMapView.MyTouchListener {


        public DLDTouchListener(Context context, MapView view) {
            super(context, view);
        }

        @Override
        public boolean onSingleTap(MotionEvent e) {
            Log.v("mapview", "当前地图比例: " + mMapView.getScale());
            if (mMapView.isLoaded()) {
                float screen_x = e.getX();
                float screen_y = e.getY();
                Log.i("mapview", "x:" + screen_x + " y:" + screen_y);
                // Keeps the tapped map point for the next identify and parts query, then zooms to
                // it with a red target marker.
                clickPoint = mMapView.toMapPoint(screen_x, screen_y);
                zoomToPoint(clickPoint, R.drawable.ic_target_red, false);
            }

            // Returns true even when the map is not loaded, so the tap is always consumed.
            return true;
        }
    }
}
