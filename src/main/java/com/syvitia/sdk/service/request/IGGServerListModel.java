package com.syvitia.sdk.service.request;

import android.content.Context;

import com.syvitia.util.LocalStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * One kind's server list. The prefix last picked (one that answered) is remembered in the
 * "IGGServerList" storage and comes first from then on.
 */
public class IGGServerListModel {
    private final String name;
    private final String salRuleMode;
    private final List<String> prefixes;

    public IGGServerListModel(String name, String salRuleMode, List<String> prefixes) {
        this.name = name;
        this.salRuleMode = salRuleMode;
        this.prefixes = prefixes;
    }

    public String getSalRuleMode() {
        return salRuleMode;
    }

    /**
     * A prefix not on the list is not kept.
     */
    public void setPickPrefix(Context context, String prefix) {
        if (prefixes.contains(prefix)) {
            new LocalStorage(context, "IGGServerList").writeString(name, prefix);
        }
    }

    public List<String> getPickPrefix(Context context) {
        List<String> ordered = new ArrayList<>(prefixes);
        String picked = new LocalStorage(context, "IGGServerList").readString(name);
        if (ordered.remove(picked)) {
            ordered.add(0, picked);
        }
        return ordered;
    }
}
