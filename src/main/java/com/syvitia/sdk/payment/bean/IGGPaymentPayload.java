/*
 * Builds the JSON developer payload sent with a purchase. generateInAppItemPayload fills an
 * instance from the game delegate (character, server and custom info) and the given IGGID, chooses
 * the order type and serialises the result. generateSubItemPayload wraps such a payload together
 * with the user and game id. toJSONObject writes the fixed keys first and then copies the custom
 * entries over them.
 */
package com.syvitia.sdk.payment.bean;

import android.util.Log;

import com.syvitia.sdk.IGGGameDelegate;
import com.syvitia.sdk.IGGSDK;
import com.syvitia.sdk.IGGSDKConstant;
import com.syvitia.sdk.bean.IGGCharacter;
import com.syvitia.sdk.bean.IGGServerInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGPaymentPayload {
    public static final String NORMAL_ORDER_TYPE = "1"; // pm_type 普通注单
    public static final String FRAUD_REPAY_ORDER_TYPE = "5"; // pm_type 已经有的订单重刷内购

    private static final String TAG = "IGGPaymentPayload";

    /**
     * Remains 0 when the delegate or its server info is absent.
     */
    private int serverId;
    private String characterId;
    private String iggId;

    /**
     * Extra key/value pairs copied into the JSON after the fixed keys.
     */
    private Map<String,String> customInfo;

    private String itemId;
    private String orderType; // 1:普通注单 / 5:内购补档
    private String rmId;


    /**
     * org.json's put with a null value removes the key, so null fields are left out. For a normal
     * order, rmId is never set and "rmid" does not appear.
     */
    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {

            object.put("u_id", iggId);
            object.put("server_id", serverId);
            object.put("cha_id", characterId);
            object.put("game_item_id", itemId);
            object.put("pm_type", orderType);
            object.put("rmid", rmId);

            // The custom entries are written last, so a custom key such as "server_id" overwrites
            // the fixed value.
            if (customInfo != null && customInfo.size()> 0) {
                for(String name : customInfo.keySet()){
                    object.put(name, (String)customInfo.get(name));
                }
            }
        } catch (JSONException e) {
            // The failure is logged together with every field, and the partly filled object is
            // still returned.
            Log.e(TAG, "", e);
            Log.e(TAG, "failed to toJson:");
            Log.e(TAG, "IGGId: " + iggId);
            Log.e(TAG, "serverId: " + serverId);
            Log.e(TAG, "characterId: " + characterId);
            Log.e(TAG, "itemId: " + itemId);
            Log.e(TAG, "orderType: " + orderType);
            Log.e(TAG, "rmid: " + rmId);
            if (customInfo != null && customInfo.size() > 0) {
                for(String name : customInfo.keySet()){
                    Log.e(TAG, name + ": " + (String)customInfo.get(name));
                }
            }
        }

        return object;
    }

    public String toJson() {
        return toJSONObject().toString();
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getCharacterId() {
        return characterId;
    }

    public void setCharacterId(String characterId) {
        this.characterId = characterId;
    }

    public String getIggId() {
        return iggId;
    }

    public void setIggId(String iggId) {
        this.iggId = iggId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getRmId() {
        return rmId;
    }

    public void setRmId(String rmId) {
        this.rmId = rmId;
    }

    public Map<String,String> getCustomInfo() {
        return customInfo;
    }

    public void setCustomInfo(Map<String,String> customInfo) {
        this.customInfo = customInfo;
    }

    /**
     * The inner payload is embedded as a string, so it appears escaped, for example
     * {"u_id":"1","game_id":"9","payload":"{\"u_id\":\"1\",...}"}. A failure is logged and the
     * partial object is returned.
     */
    public static String generateSubItemPayload(String IGGID, String gameId){
        JSONObject object = new JSONObject();
        try {
            object.put("u_id", IGGID);
            object.put("game_id", gameId);

            // A null order type selects the normal branch ("1"), so the "" rmId is never stored.
            object.put("payload", generateInAppItemPayload(IGGID, null, ""));
        }catch (Exception e){
            Log.e("", "", e);
        }
        return object.toString();
    }

    /**
     * With no delegate, the payload holds only u_id, server_id 0 and pm_type. FRAUD_REPAY sets
     * pm_type "5" and stores rmId; any other value, including null, sets "1" and ignores rmId.
     */
    public static String generateInAppItemPayload(String IGGID,
                                                  IGGSDKConstant.OrderType payType, String rmId) {

        IGGPaymentPayload payload = new IGGPaymentPayload();
        IGGGameDelegate delegate = IGGSDK.sharedInstance().getGameDelegate();
        if (delegate != null) {
            IGGCharacter character = delegate.getCharacter();
            // A character without an id leaves characterId null, so "cha_id" is omitted.
            if (character != null && character.getCharId() != null) {
                payload.setCharacterId(character.getCharId());
            }
            IGGServerInfo serverInfo = delegate.getServerInfo();
            if (serverInfo != null) {
                payload.setServerId(serverInfo.getServerId());
            }
            // The custom info may be null; toJSONObject skips a null or empty map.
            payload.setCustomInfo(delegate.getCustomInfo());
        }
        payload.setIggId(IGGID);

        if (payType == IGGSDKConstant.OrderType.FRAUD_REPAY) {
            payload.setOrderType(FRAUD_REPAY_ORDER_TYPE);
            payload.setRmId(rmId);
        } else {
            payload.setOrderType(NORMAL_ORDER_TYPE);
        }

        return payload.toJson();
    }
}
