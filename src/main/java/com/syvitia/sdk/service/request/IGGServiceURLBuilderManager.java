/*
 * Keeps, per rule type, the server list that decides URL prefixes, and hands out URL builders
 * filled from it. The single shared instance registers one rule parser for UMS and one for PMS.
 * After init() subscribes it to the app config notification, every parser parses each config's
 * meta data JSON. The resulting server list model replaces the stored one for that type.
 * getServiceURLBuilder and setPickPrefix read those models. Until a config has been parsed they
 * find none: builders get an empty prefix list and setPickPrefix does nothing.
 */
package com.syvitia.sdk.service.request;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.IGGNotification;
import com.syvitia.sdk.IGGNotificationCenter;
import com.syvitia.sdk.bean.IGGAppConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class IGGServiceURLBuilderManager implements IGGNotificationCenter.NotificationObserver {

    /*--- Constant ---*/
    private static final String TAG = "URLBuilderManager";

    /*--- Variable ---*/
    private static IGGServiceURLBuilderManager instance;

    /**
     * Fixed at construction; its key set decides which models onNotification rebuilds.
     */
    private Map<IGGRuleType, IGGRuleParse> ruleParses = new HashMap<>();

    /**
     * Written only by onNotification; a missing type means no config has been parsed for it yet.
     */
    private Map<IGGRuleType, IGGServerListModel> serverListModels;

    /*--- Function ---*/
    public static synchronized IGGServiceURLBuilderManager sharedInstance(){
        // The method is synchronized, so concurrent first calls still create a single instance.
        if (instance == null){
            instance = new IGGServiceURLBuilderManager();
        }
        return instance;
    }

    private IGGServiceURLBuilderManager() {
        ruleParses.put(IGGRuleType.UMS, new IGGCGIRuleParse());
        ruleParses.put(IGGRuleType.PMS, new IGGPaymentRuleParse());

        serverListModels = new HashMap<>();
    }

    /**
     * Must be called before onNotification can run at all.
     */
    public void init() {
        IGGNotificationCenter.sharedInstance().addObserver("app_config_notification", this);
    }

    public void setPickPrefix(Context context, IGGRuleType ruleType, String pickPreifx){
        IGGServerListModel serverListModel = serverListModels.get(ruleType);
        if (serverListModel != null) {
            serverListModel.setPickPrefix(context, pickPreifx);
        }
    }

    /**
     * ruleType must not be null, since a switch on a null enum throws NullPointerException. Every
     * type other than PMS gets the UMS-style builder.
     */
    public IGGServiceURLBuilder getServiceURLBuilder(Context context, IGGRuleType ruleType, String path) {
        IGGServiceURLBuilder builder = null;
        switch (ruleType) {
            case UMS:
                builder = new IGGCGIServiceURLBuilder();
                break;
            case PMS:
                builder = new IGGPaymentServiceURLBuilder();
                break;
            default:
                builder = new IGGCGIServiceURLBuilder();
                break;
        }
        // The model's prefixes are added to a new list, so the builder gets its own list object.
        List<String> urlPrefix = new ArrayList<>();
        IGGServerListModel serverListModel = serverListModels.get(ruleType);
        if (serverListModel != null) {
            urlPrefix.addAll(serverListModel.getPickPrefix(context));
        }

        builder.setPrefixes(urlPrefix);
        builder.setPath(path);
        
        return builder;
    }

    @Override
    public void onNotification(IGGNotification notification) {
        if (notification != null) {
            IGGAppConfig appConfig = (IGGAppConfig) notification.getObject();
            String metaDataStr = appConfig.getMetaData();
            // Empty or missing meta data leaves the previously stored models as they were.
            if (!TextUtils.isEmpty(metaDataStr)) {
                try {
                    JSONObject metaDataJson = new JSONObject(metaDataStr);


                    // Parsers run in HashMap key order. If one throws, the catch ends the loop:
                    // models stored earlier in this pass stay, and the remaining types keep their
                    // old models.
                    Iterator<IGGRuleType> iterator = ruleParses.keySet().iterator();
                    while(iterator.hasNext()) {
                        IGGRuleType ruleType = iterator.next();

                        IGGRuleParse ruleParse = ruleParses.get(ruleType);
                        IGGServerListModel serverListModel = ruleParse.parse(metaDataJson);
                        Log.i(TAG, "IGGServiceRule-mode:" + serverListModel.getSalRuleMode());
                        serverListModels.put(ruleType, serverListModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
