package com.syvitia.util;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads one value by key from a JSON object or an XML document.
 */
public class DataInterchangeFormatUtils {

    /**
     * The value of the key in the JSON object, as text (a nested object or array as its JSON).
     */
    public static String getValueByKeyFromJson(String json, String key) throws JSONException {
        return new JSONObject(json).getString(key);
    }

    /**
     * The text of the first element named key; "" when there is none.
     */
    public static String getValueByKeyFromXml(String xml, String key) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && key.equals(parser.getName())) {
                return parser.nextText();
            }
        }
        return "";
    }
}
