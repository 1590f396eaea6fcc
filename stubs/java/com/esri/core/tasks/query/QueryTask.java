// Stand-in for the ArcGIS Android runtime's com.esri.core.tasks.query.QueryTask: a synchronous REST query sent
// through RestClient to {esri.host}{path of the layer URL}/query; each answered feature becomes a Graphic.
package com.esri.core.tasks.query;

import com.esri.core.map.FeatureResult;
import com.esri.core.map.Graphic;
import com.esri.core.tasks.RestClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QueryTask {
    private final String url;

    public QueryTask(String url) {
        this.url = url;
    }

    public FeatureResult execute(QueryParameters params) throws Exception {
        Map<String, String> query = new LinkedHashMap<String, String>();
        query.put("f", "json");
        query.put("where", params.where);
        if (params.geometry != null) {
            query.put("geometry", RestClient.toJson(params.geometry));
            query.put("geometryType", RestClient.geometryType(params.geometry));
            // The relation is always intersects here, because this stub's QueryParameters has no
            // way to choose one, unlike the runtime's, where setSpatialRelationship picks it.
            query.put("spatialRel", "esriSpatialRelIntersects");
        }
        if (params.inSpatialReference != null) {
            query.put("inSR", String.valueOf(params.inSpatialReference.getID()));
        }
        if (params.outSpatialReference != null) {
            query.put("outSR", String.valueOf(params.outSpatialReference.getID()));
        }
        // Every field is always requested, because this stub's QueryParameters has no out-fields
        // setting, unlike the runtime's, where setOutFields limits which fields come back.
        query.put("outFields", "*");
        query.put("returnGeometry", String.valueOf(params.returnGeometry));

        JsonObject answer = RestClient.get(url, "query", query);
        List<Graphic> features = new ArrayList<Graphic>();
        if (answer.has("features")) {
            for (JsonElement element : answer.getAsJsonArray("features")) {
                JsonObject f = element.getAsJsonObject();
                features.add(new Graphic(RestClient.fromJson(f.get("geometry")), null, RestClient.attributes(f.get("attributes"))));
            }
        }
        return new FeatureResult(features);
    }
}
