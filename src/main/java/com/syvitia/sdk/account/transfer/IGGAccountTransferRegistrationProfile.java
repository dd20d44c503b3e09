/*
 * Carries what a sender registers for transfer: a name, an IGG id, a version and a string map of
 * extra values. It serializes these to the JSON that the transfer agent's lookup parses back with
 * the same keys.
 */
package com.syvitia.sdk.account.transfer;

import android.util.Log;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IGGAccountTransferRegistrationProfile {

	private HashMap<String, String> extra;
	private String name;
	private String iggId;
	private int version;


    /**
     * Builds {"name","iggid","version","extra":{...}}. A null extra map becomes an empty object,
     * and a JSONException makes the method return null instead of throwing.
     */
    public String toJSONString() {
        String result = null;
        try {

            JSONObject jsonObject = new JSONObject();
            if (extra != null) {
                for (String key : extra.keySet()) {
                    jsonObject.put(key, extra.get(key));
                }
            }

            JSONObject returnJSON = new JSONObject();
            returnJSON.put("name", this.name);
            returnJSON.put("iggid", this.iggId);
            returnJSON.put("version", this.version);
            returnJSON.put("extra", jsonObject);

            Log.e("IGGAccountTransferRegistrationProfile", returnJSON.toString());
            result = returnJSON.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;

    }

    public String getIGGId() {
        return this.iggId;
    }

    public String getName() {
        return this.name;

    }

    public int getVersion() {

        return this.version;

    }

    /**
     * Returns the stored map itself as a raw HashMap, so callers can change the profile's extras
     * through it.
     */
    public HashMap getExtra() {

        return this.extra;

    }

    public void setIGGId(String IGGId) {

        this.iggId = IGGId;

    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setExtra(HashMap extra) {
        this.extra = extra;
    }
}
