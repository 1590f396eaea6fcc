// Stand-in for the ArcGIS Android runtime's com.esri.android.map.ags.ArcGISLocalTiledLayer: an offline tile package
// (.tpk) layer that keeps its path; nothing is read or drawn.
package com.esri.android.map.ags;

import com.esri.android.map.Layer;

public class ArcGISLocalTiledLayer extends Layer {

    public ArcGISLocalTiledLayer(String path) {
        super(path);
    }
}
