// Stand-in for the Facebook SDK's GraphResponse: the JSON a graph request answered with.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject mJsonObject;

    GraphResponse(JSONObject jsonObject) {
        mJsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return mJsonObject;
    }
}
