// Stand-in for the ArcGIS Android runtime's com.esri.core.tasks.query.QueryParameters: the settings of a layer query.
package com.esri.core.tasks.query;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;

public class QueryParameters {
    String where;
    boolean returnGeometry;
    SpatialReference inSpatialReference;
    SpatialReference outSpatialReference;
    Geometry geometry;

    public void setWhere(String where) {
        this.where = where;
    }

    public void setReturnGeometry(boolean returnGeometry) {
        this.returnGeometry = returnGeometry;
    }

    public void setInSpatialReference(SpatialReference inSpatialReference) {
        this.inSpatialReference = inSpatialReference;
    }

    public void setOutSpatialReference(SpatialReference outSpatialReference) {
        this.outSpatialReference = outSpatialReference;
    }

    public void setGeometry(Geometry geometry) {
        this.geometry = geometry;
    }
}
