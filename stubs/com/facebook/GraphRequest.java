package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the Facebook SDK's Graph request: executeAsync asks the Graph API
 * (graph.facebook.com, which the hosts file points at the stand-in server) on a background thread,
 * with the parameters and the access token, and hands the answer to the callback on the main thread.
 */
public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "me/friends", null, HttpMethod.GET, response -> callback.onCompleted(
                response.getJSONObject() == null ? null : response.getJSONObject().optJSONArray("data"), response));
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing and starts a new thread per call, where the SDK returns a
     * GraphRequestAsyncTask.
     */
    public void executeAsync() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final GraphResponse response = execute();
            if (callback != null) {
                main.post(() -> callback.onCompleted(response));
            }
        }).start();
    }

    private GraphResponse execute() {
        HttpURLConnection connection = null;
        try {
            // Plain http with no version prefix in the path, unlike the SDK, which asks https with
            // a versioned path; every failure, including an empty body, becomes error code -1 with
            // the exception's text.
            Uri.Builder url = Uri.parse("http://graph.facebook.com/").buildUpon().appendEncodedPath(graphPath.replaceFirst("^/", ""));
            if (parameters != null) {
                for (String key : parameters.keySet()) {
                    url.appendQueryParameter(key, String.valueOf(parameters.get(key)));
                }
            }
            if (accessToken != null) {
                url.appendQueryParameter("access_token", accessToken.getToken());
            }
            connection = (HttpURLConnection) new URL(url.build().toString()).openConnection();
            connection.setRequestMethod(httpMethod.name());
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            JSONObject json = new JSONObject(in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONObject error = json.optJSONObject("error");
            return error == null ? new GraphResponse(connection, json, null)
                    : new GraphResponse(connection, null, new FacebookRequestError(error.optInt("code"), error.optString("message")));
        } catch (Exception e) {
            return new GraphResponse(connection, null, new FacebookRequestError(-1, e.toString()));
        }
    }
}
