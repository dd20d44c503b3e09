package com.facebook;

import org.json.JSONObject;

import java.net.HttpURLConnection;

/** Stand-in for the Facebook SDK's Graph answer: the connection, the answer's JSON or its error. */
public class GraphResponse {
    private final HttpURLConnection connection;
    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    GraphResponse(HttpURLConnection connection, JSONObject jsonObject, FacebookRequestError error) {
        this.connection = connection;
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
