package com.ss.android.abtest;

import org.json.JSONObject;

/**
 * One experiment layer of the app's A/B traffic: the group this device fell into and the random
 * bucket number that chose it (kept so the device stays in its group).
 */
class TrafficLayer {

    final String layerName;
    final String groupName;
    final int randomNum;

    TrafficLayer(String layerName, String groupName, int randomNum) {
        this.layerName = layerName;
        this.groupName = groupName;
        this.randomNum = randomNum;
    }

    /**
     * Null for a stored entry without a layer name.
     */
    static TrafficLayer fromJson(JSONObject json) {
        String layerName = json.optString("layer_name");
        if (layerName.length() == 0) {
            return null;
        }
        return new TrafficLayer(layerName, json.optString("group_name"), json.optInt("random_num", -1));
    }

    /**
     * An empty object when the layer can't be written.
     */
    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("layer_name", layerName);
            json.put("group_name", groupName);
            json.put("random_num", randomNum);
        } catch (Exception e) {
            return new JSONObject();
        }
        return json;
    }
}
