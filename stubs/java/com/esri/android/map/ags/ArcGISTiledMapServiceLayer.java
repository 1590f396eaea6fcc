// Stand-in for the ArcGIS Android runtime's com.esri.android.map.ags.ArcGISTiledMapServiceLayer: an online map-service
// layer that keeps its URL; nothing is fetched or drawn.
package com.esri.android.map.ags;

import com.esri.android.map.Layer;

public class ArcGISTiledMapServiceLayer extends Layer {

    public ArcGISTiledMapServiceLayer(String url) {
        super(url);
    }
}
