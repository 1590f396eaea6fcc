// Stand-in for the ArcGIS Android runtime's com.esri.core.tasks.identify.IdentifyTask: a synchronous REST identify
// sent through RestClient to {esri.host}{path of the service URL}/identify.
package com.esri.core.tasks.identify;

import com.esri.core.tasks.RestClient;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IdentifyTask {
    private static final String[] LAYER_MODES = {"top", "visible", "all"};
    private final String url;

    public IdentifyTask(String url) {
        this.url = url;
    }

    public IdentifyResult[] execute(IdentifyParameters params) throws Exception {
        Map<String, String> query = new LinkedHashMap<String, String>();
        query.put("f", "json");
        if (params.geometry != null) {
            query.put("geometry", RestClient.toJson(params.geometry));
            query.put("geometryType", RestClient.geometryType(params.geometry));
        }
        if (params.spatialReference != null) {
            query.put("sr", String.valueOf(params.spatialReference.getID()));
        }
        StringBuilder layers = new StringBuilder(LAYER_MODES[params.layerMode]);
        if (params.layers != null) {
            for (int i = 0; i < params.layers.length; i++) {
                layers.append(i == 0 ? ':' : ',').append(params.layers[i]);
            }
        }
        query.put("layers", layers.toString());
        query.put("tolerance", String.valueOf(params.tolerance));
        if (params.mapExtent != null) {
            query.put("mapExtent", params.mapExtent.getXMin() + "," + params.mapExtent.getYMin() + ","
                    + params.mapExtent.getXMax() + "," + params.mapExtent.getYMax());
        }
        query.put("imageDisplay", params.mapWidth + "," + params.mapHeight + "," + params.dpi);
        query.put("returnGeometry", "true");

        JsonObject answer = RestClient.get(url, "identify", query);
        List<IdentifyResult> results = new ArrayList<IdentifyResult>();
        if (answer.has("results")) {
            for (JsonElement element : answer.getAsJsonArray("results")) {
                JsonObject r = element.getAsJsonObject();
                results.add(new IdentifyResult(
                        r.has("layerId") ? r.get("layerId").getAsInt() : -1,
                        string(r, "layerName"),
                        string(r, "value"),
                        string(r, "displayFieldName"),
                        RestClient.attributes(r.get("attributes")),
                        RestClient.fromJson(r.get("geometry"))));
            }
        }
        return results.toArray(new IdentifyResult[0]);
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }
}
