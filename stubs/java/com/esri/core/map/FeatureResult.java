// Stand-in for the ArcGIS Android runtime's com.esri.core.map.FeatureResult: the features a query returned, iterated as Objects.
package com.esri.core.map;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FeatureResult implements Iterable<Object> {
    private final List<Object> features;

    public FeatureResult(List<? extends Feature> features) {
        this.features = new ArrayList<Object>(features);
    }

    @Override
    public Iterator<Object> iterator() {
        return features.iterator();
    }
}
