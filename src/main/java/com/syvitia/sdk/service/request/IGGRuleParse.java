package com.syvitia.sdk.service.request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads one kind's server list from the metadata: the object under the kind's key, with its
 * rule "mode" and its "servers" (URL prefixes, in order of preference).
 */
public abstract class IGGRuleParse {
    private final String key;

    protected IGGRuleParse(String key) {
        this.key = key;
    }

    public IGGServerListModel parse(JSONObject metaData) throws JSONException {
        JSONObject rule = metaData.getJSONObject(key);
        JSONArray servers = rule.getJSONArray("servers");
        List<String> prefixes = new ArrayList<>();
        for (int i = 0; i < servers.length(); i++) {
            prefixes.add(servers.getString(i));
        }
        return new IGGServerListModel(key, rule.optString("mode"), prefixes);
    }
}
