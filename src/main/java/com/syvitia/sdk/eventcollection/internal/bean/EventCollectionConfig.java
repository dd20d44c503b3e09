/*
 * Holds event-collection settings parsed from a nested JSON config and resolves each setting
 * through a chain of sections, most specific first. create builds a fresh instance and calls
 * parse, which fills the sections from keys of the inner config object and sets mode from its
 * stream list and an outer flag. The getters then read the sections, falling through while a value
 * is still unset, down to defaultConfig, which the constructor fills with the DEFAULT_ constants.
 * The SDK and game getters go from the version section to sdk or game, then common, then the
 * default. The IGGID getters go straight from the user section to the default.
 */
package com.syvitia.sdk.eventcollection.internal.bean;

import android.util.Log;

import com.syvitia.util.DataInterchangeFormatUtils;
import com.syvitia.util.VersionUtil;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventCollectionConfig implements Serializable {
    private static final String TAG = "EventCollectionConfig";

    /**
     * Marks a numeric setting as not configured. The has* checks compare against it, so a config
     * value of -1 reads the same as an absent one.
     */
    public static final int INVALID = -1;
    public static final int MAX_LEVEL = 0x1FF;

    public static final int DEFAULT_MAX_RECORD_COUNT = 100;
    public static final int DEFAULT_MAX_CACHE_SIZE = 1;
    public static final int DEFAULT_SEND_INTERVAL = 30;
    public static final int DEFAULT_EVENT_LEVEL = MAX_LEVEL;

    /**
     * Set by parse through resolveMode, and Normal until parse runs.
     */
    public Mode mode = Mode.Normal;

    /**
     * Last-resort section, written only by the constructor. Its eventNameFilters stays null, so a
     * filter getter returns null when no parsed section has filters.
     */
    private ConfigSection defaultConfig = new ConfigSection("default");
    private ConfigSection common = new ConfigSection("common");
    private ConfigSection sdk =  new ConfigSection("sdk");
    private ConfigSection currentSDKVersion = new ConfigSection("current SDK Version");
    private ConfigSection game = new ConfigSection("game");
    private ConfigSection currentGameVersion = new ConfigSection("current Game Version");
    /**
     * Filled from the "user" object, plus the list under the config's top-level "vips" key.
     */
    private IggIdSection currentIGGID = new IggIdSection("current IGGID");


    public EventCollectionConfig() {
        // set global default configs
        defaultConfig.eventNameFilters = null;
        // These values are the final fallback for every numeric getter.
        defaultConfig.maxRecordCount = DEFAULT_MAX_RECORD_COUNT;
        defaultConfig.maxCacheSize = DEFAULT_MAX_CACHE_SIZE;
        defaultConfig.sendInterval = DEFAULT_SEND_INTERVAL;
        defaultConfig.eventLevel = DEFAULT_EVENT_LEVEL;
    }

    // about 'SDK VERSION'
    //////////////////////////////////////////////////////////////////////////////////////
    public int getSdkVersionMaxRecordCount() {
        // The most specific section wins. For example, with no edges under "sdk-<version>" or
        // "sdk" but edges [50, 2, 60] under "global", this returns 50. With no edges anywhere it
        // returns 100.
        if (currentSDKVersion.hasMaxRecordCount()) {
            return currentSDKVersion.maxRecordCount;
        } else if (sdk.hasMaxRecordCount()) {
            return sdk.maxRecordCount;
        } else if (common.hasMaxRecordCount()) {
            return common.maxRecordCount;
        } else {
            return defaultConfig.maxRecordCount;
        }
    }
    public int getSdkVersionMaxCacheSize() {
        if (currentSDKVersion.hasMaxCacheSize()) {
            return currentSDKVersion.maxCacheSize;
        } else if (sdk.hasMaxCacheSize()) {
            return sdk.maxCacheSize;
        } else if (common.hasMaxCacheSize()) {
            return common.maxCacheSize;
        } else {
            return defaultConfig.maxCacheSize;
        }
    }
    public int getSdkVersionSendInterval() {
        if (currentSDKVersion.hasSendInterval()) {
            return currentSDKVersion.sendInterval;
        } else if (sdk.hasSendInterval()) {
            return sdk.sendInterval;
        } else if (common.hasSendInterval()) {
            return common.sendInterval;
        } else {
            return defaultConfig.sendInterval;
        }
    }
    /**
     * With no level configured in any section, this yields DEFAULT_EVENT_LEVEL, which equals
     * MAX_LEVEL.
     */
    public int getSdkVersionEventLevel() {
        if (currentSDKVersion.hasEventLevel()) {
            return currentSDKVersion.eventLevel;
        } else if (sdk.hasEventLevel()) {
            return sdk.eventLevel;
        } else if (common.hasEventLevel()) {
            return common.eventLevel;
        } else {
            return defaultConfig.eventLevel;
        }
    }
    public String[] getSdkVersionEventNameFilters() {
        // Filters come whole from a single section and are never merged across sections.
        if (currentSDKVersion.hasEventNameFilters()) {
            return currentSDKVersion.eventNameFilters;
        } else if (sdk.hasEventNameFilters()) {
            return sdk.eventNameFilters;
        } else if (common.hasEventNameFilters()) {
            return common.eventNameFilters;
        } else {
            return defaultConfig.eventNameFilters;
        }
    }
    // end of about 'SDK VERSION'
    //////////////////////////////////////////////////////////////////////////////////////


    // about 'IGGID'
    //////////////////////////////////////////////////////////////////////////////////////

    public int getIggIdMaxRecordCount() {
        // Unlike the SDK and game chains, this skips common, so a "global" value never applies to
        // the user settings.
        if (currentIGGID.hasMaxRecordCount()) {
            return currentIGGID.maxRecordCount;
        } else {
            return defaultConfig.maxRecordCount;
        }
    }

    public int getIggIdMaxCacheSize() {
        if (currentIGGID.hasMaxCacheSize()) {
            return currentIGGID.maxCacheSize;
        } else {
            return defaultConfig.maxCacheSize;
        }
    }

    public int getIggIdSendInterval() {
        if (currentIGGID.hasSendInterval()) {
            return currentIGGID.sendInterval;
        }  else {
            return defaultConfig.sendInterval;
        }
    }

    public int getIggIdEventLevel() {
        if (currentIGGID.hasEventLevel()) {
            return currentIGGID.eventLevel;
        } else {
            return defaultConfig.eventLevel;
        }
    }

    public String[] getIggIdEventNameFilters() {
        if (currentIGGID.hasEventNameFilters()) {
            return currentIGGID.eventNameFilters;
        } else  {
            return defaultConfig.eventNameFilters;
        }
    }

    /**
     * Holds null when "vips" is absent, empty or unreadable.
     */
    public String[] getIggIds() {
        return currentIGGID.iggIds;
    }
    // end of about 'IGGID'
    //////////////////////////////////////////////////////////////////////////////////////

    // about 'GAME VERSION'
    //////////////////////////////////////////////////////////////////////////////////////
    public int getGameVersionMaxRecordCount() {
        if (currentGameVersion.hasMaxRecordCount()) {
            return currentGameVersion.maxRecordCount;
        } else if (game.hasMaxRecordCount()) {
            return game.maxRecordCount;
        } else if (common.hasMaxRecordCount()) {
            return common.maxRecordCount;
        } else {
            return defaultConfig.maxRecordCount;
        }
    }
    public int getGameVersionMaxCacheSize() {
        if (currentGameVersion.hasMaxCacheSize()) {
            return currentGameVersion.maxCacheSize;
        } else if (game.hasMaxCacheSize()) {
            return game.maxCacheSize;
        } else if (common.hasMaxCacheSize()) {
            return common.maxCacheSize;
        } else {
            return defaultConfig.maxCacheSize;
        }
    }
    public int getGameVersionSendInterval() {
        if (currentGameVersion.hasSendInterval()) {
            return currentGameVersion.sendInterval;
        } else if (game.hasSendInterval()) {
            return game.sendInterval;
        } else if (common.hasSendInterval()) {
            return common.sendInterval;
        } else {
            return defaultConfig.sendInterval;
        }
    }
    public int getGameVersionEventLevel() {
        if (currentGameVersion.hasEventLevel()) {
            return currentGameVersion.eventLevel;
        } else if (game.hasEventLevel()) {
            return game.eventLevel;
        } else if (common.hasEventLevel()) {
            return common.eventLevel;
        } else {
            return defaultConfig.eventLevel;
        }
    }
    public String[] getGameVersionEventNameFilters() {
        if (currentGameVersion.hasEventNameFilters()) {
            return currentGameVersion.eventNameFilters;
        } else if (game.hasEventNameFilters()) {
            return game.eventNameFilters;
        } else if (common.hasEventNameFilters()) {
            return common.eventNameFilters;
        } else {
            return defaultConfig.eventNameFilters;
        }
    }
    // end of about 'GAME VERSION'
    //////////////////////////////////////////////////////////////////////////////////////
    public void parse(String json, String gameVersion) throws JSONException {
        // The outer JSON is unwrapped in two steps, key "ec" then key "v1", and the result is
        // parsed as the config object. A malformed result throws JSONException out of parse before
        // mode or any section changes.
        String encoded = DataInterchangeFormatUtils.getValueByKeyFromJson(json, "ec");
        String source = DataInterchangeFormatUtils.getValueByKeyFromJson(encoded, "v1");
        JSONObject configJson = new JSONObject(source);
        // Mode needs both inputs: the outer JSON for the flags and the inner config for the
        // streams.
        mode = resolveMode(json, configJson);

        // Each section reads only the keys present under its field, so a second parse keeps
        // earlier values wherever the new config lacks them.
        common.parseSection(configJson, "global");
        sdk.parseSection(configJson, "sdk");
        currentSDKVersion.parseSection(configJson, "sdk-"+ VersionUtil.getIGGSDKVersion());

        game.parseSection(configJson, "game");
        // The field name is built at run time, so game version "1.2" reads the field "game-1.2".
        currentGameVersion.parseSection(configJson, "game-" + gameVersion);

        currentIGGID.parseSection(configJson, "user");
    }

    /**
     * A fresh instance starts every parsed section at INVALID. JSON errors from parse reach the
     * caller.
     */
    public static EventCollectionConfig create(String iggInfo, String gameVersion) throws JSONException {
        EventCollectionConfig config = new EventCollectionConfig();
        config.parse(iggInfo, gameVersion);
        return config;
    }

    /**
     * Each constant carries the int that getMode maps back to it, and toString prints that int.
     */
    public enum Mode {
        Normal(0),
        /** mode 1: just record the event, don't send it out. */
        OnlyRecord(1),
        /** mode 2: just close the event collection service. */
        Close(2);

        private int value;

        Mode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static Mode getMode(int value) {
            Mode mode = Normal;
            // The default branch shares code with case 0, so any value other than 1 or 2,
            // including a negative one, yields Normal.
            switch (value) {
                case 0:
                default:
                    mode = Normal;
                    break;
                case 1:
                    mode = OnlyRecord;
                    break;
                case 2:
                    mode = Close;
                    break;
            }
            return mode;
        }
    }

    // iggIDs parsing
    private static String[] parseUserDiscarded(JSONObject configJson) {
        String[] discarded = null;
        try {
            JSONObject userObject = configJson.getJSONObject("user");
            discarded = getStringArraySafe(userObject, "discarded");
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return discarded;
    }

    private static int parseUserLevels(JSONObject configJson) {
        int userLevels = INVALID;
        try {
            JSONObject userObject = configJson.getJSONObject("user");
            userLevels = getIntSafe(userObject, "levels");
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return userLevels;
    }

    private static int[] parseUserEdges(JSONObject configJson) {
        int[] edges = null;
        try {
            JSONObject userObject = configJson.getJSONObject("user");
            edges = getIntArraySafe(userObject, "edges");
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return edges;
    }

    /**
     * Reads "vips" from the top level of the config object rather than from "user".
     * getStringArraySafe catches its own errors, so the result is null for a missing, empty or
     * unreadable list.
     */
    private static String[] parseVips(JSONObject configJson) {
        String[] iggIds = null;
        try {
            iggIds = getStringArraySafe(configJson, "vips");
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return iggIds;
    }
    // end of iggIDs parsing

    private static Mode resolveMode(String config, JSONObject configJson) {
        // Flags come from the outer JSON, and a failure to read them leaves flag 0.
        int sdkFlag = parseSdkFlags(config);
        Mode mode = Mode.Normal;
        JSONArray streamsJson = null;
        try {
            streamsJson = configJson.getJSONArray("streams");
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        // A missing or empty "streams" array gives Close whatever the flags are. Otherwise bit 0
        // of the sdk flag decides: flag 3 gives 3 & 1 = 1 and OnlyRecord, while flag 2 gives
        // Normal.
        if (streamsJson == null || streamsJson.length() == 0) {
            mode = Mode.Close;
        } else {
            if ((sdkFlag & 1) == 1) {
                mode = Mode.OnlyRecord;
            } else {
                mode = Mode.Normal;
            }
        }
        return mode;
    }

    /**
     * Reads the int at flags.sdk. An unparsable string, a missing "flags" object or a non-int
     * value is logged and yields 0.
     */
    private static int parseSdkFlags(String json) {
        int flag = 0;
        JSONObject flagJsonObj = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            flagJsonObj = jsonObject.getJSONObject("flags");
            flag = flagJsonObj.getInt("sdk");
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return flag;
    }

    /**
     * Yields 0 rather than INVALID when the key is missing or not an int, so a section storing the
     * result counts it as set.
     */
    private static int getIntSafe(JSONObject jsonObject, String key) {
        int value = 0;
        try {
            value = jsonObject.getInt(key);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return value;
    }

    /**
     * Yields null both for a missing key and for an empty array, so callers need only check for
     * null and never receive an empty array.
     */
    private static int[] getIntArraySafe(JSONObject jsonObject, String key) {
        int[] value = null;
        try {
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            int len = jsonArray.length();

            if (len > 0) {
                value = new int[len];
                for (int i = 0; i < len; i++) {
                    value[i] = jsonArray.getInt(i);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return value;
    }

    /**
     * Same contract as getIntArraySafe: null for a missing key or an empty array, otherwise one
     * entry per element.
     */
    private static String[] getStringArraySafe(JSONObject jsonObject, String key) {
        String[] value = null;
        try {
            JSONArray jsonArray = jsonObject.getJSONArray(key);

            int len = jsonArray.length();
            if (len > 0) {
                value = new String[len];
                for (int i = 0; i < len; i++) {
                    value[i] = jsonArray.getString(i);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
        return value;
    }

    /**
     * Prints the mode value and then the six parsed sections; defaultConfig is left out.
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder("");
        sb.append("mode:").append(mode.getValue()).append("\n");
        sb.append(common.toString()).append("\n");
        sb.append(sdk.toString()).append("\n");
        sb.append(currentSDKVersion.toString()).append("\n");
        sb.append(game.toString()).append("\n");
        sb.append(currentGameVersion.toString()).append("\n");
        sb.append(currentIGGID.toString()).append("\n");

        return sb.toString();
    }

    /**
     * A non-static inner class, so each section belongs to its enclosing config. Its numeric
     * fields start at INVALID and its filters at null until parseSection sets them.
     */
    public class ConfigSection {
        public String name;
        public String[] eventNameFilters = null;
        public int maxRecordCount = INVALID;
        public int maxCacheSize = INVALID;
        public int sendInterval = INVALID;
        public int eventLevel = INVALID;

        public ConfigSection(String name) {
            this.name = name;
        }

        public boolean hasMaxRecordCount() {
            return maxRecordCount != INVALID;
        }

        public boolean hasMaxCacheSize() {
            return maxCacheSize != INVALID;
        }

        public boolean hasSendInterval() {
            return sendInterval != INVALID;
        }

        public boolean hasEventLevel() {
            return eventLevel != INVALID;
        }

        public boolean hasEventNameFilters() {
            // The collection helper decides whether the array counts. When it does not, the
            // getters fall through to the next section.
            return com.syvitia.util.collection.Arrays.isValid(eventNameFilters);
        }

        /**
         * An exception inside, such as a non-object value under field, is logged and stops this
         * section's parsing. Fields assigned before it keep their new values.
         */
        public void parseSection(JSONObject configJson, String field) {
            try {
                if (!configJson.isNull(field)) {
                    JSONObject jsonObject = configJson.getJSONObject(field);
                    // An empty "discarded" list yields null here, which clears filters set by an
                    // earlier parse.
                    if (!jsonObject.isNull("discarded")) {
                        eventNameFilters = getStringArraySafe(jsonObject, "discarded");
                    }
                    if (!jsonObject.isNull("edges")) {
                        int[] edges = getIntArraySafe(jsonObject, "edges");
                        // The edges are positional: index 0 is the record count, 1 the cache size
                        // and 2 the send interval, so [100, 1, 30] reproduces the defaults. An
                        // empty array comes back null and changes nothing.
                        if (edges != null && edges.length > 0) {
                            maxRecordCount = edges[0];
                            maxCacheSize = edges[1];
                            sendInterval = edges[2];
                        }
                    }
                    // A "levels" value that cannot be read as an int is stored as 0, which counts
                    // as set.
                    if (!jsonObject.isNull("levels")) {
                        eventLevel = getIntSafe(jsonObject, "levels");
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "", e);
            }
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(name).append("{");

            sb.append("eventNameFilters=").append(Arrays.toString(eventNameFilters)).append(", ");
            sb.append("maxRecordCount=").append(maxRecordCount).append(", ");
            sb.append("maxCacheSize=").append(maxCacheSize).append(", ");
            sb.append("sendInternal=").append(sendInterval).append(", ");
            sb.append("eventLevel=").append(eventLevel);

            sb.append("}");
            return sb.toString();
        }
    }

    /**
     * Adds the user id list. The field argument names the section object, while the ids always
     * come from the top-level "vips" key of the same config object.
     */
    public class IggIdSection extends ConfigSection {
        public  String[] iggIds;
        public IggIdSection(String name) {
            super(name);
        }

        @Override
        public void parseSection(JSONObject configJson, String field) {
            super.parseSection(configJson, field);

            // Runs after the base parse, so the ids are read, or reset to null, even when the
            // field is missing and the base parse leaves the section untouched.
            iggIds = parseVips(configJson);
        }

        /**
         * Same layout as the base section, with the id list appended.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder(name).append("{ ");

            sb.append("eventNameFilters=").append(Arrays.toString(eventNameFilters)).append(", ");
            sb.append("maxRecordCount=").append(maxRecordCount).append(", ");
            sb.append("maxCacheSize=").append(maxCacheSize).append(", ");
            sb.append("sendInternal=").append(sendInterval).append(", ");
            sb.append("eventLevel=").append(eventLevel).append(", ");
            sb.append("IGGIDs=").append(Arrays.toString(iggIds));

            sb.append("}");
            return sb.toString();
        }
    }
}
