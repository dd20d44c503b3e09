package com.syvitia.sdk.service.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls a REST domain over HTTP: list a resource (GET with the filters as query) or create one
 * (POST with the filters as form). Runs on the caller's thread and answers the listener once. A
 * transport failure is an occurred error whose businessErrorCode is 3000 for a timeout, 4000 for
 * any other I/O failure, and 5000 for an HTTP status other than 2xx.
 */
public class IGGRestAPIClient {
    private String ua;
    private String restDomain;
    private int soTimeout;
    private int connectionTimeout;

    public void listResource(String resourceName, Heads heads, Fliters fliters, ResponseListener listener) {
        String query = encode(fliters.fliters);
        send("GET", restDomain + resourceName + (query.isEmpty() ? "" : "?" + query), heads, null, listener);
    }

    public void createResource(String resourceName, Heads heads, Fliters fliters, ResponseListener listener) {
        send("POST", restDomain + resourceName, heads, encode(fliters.fliters), listener);
    }

    private void send(String method, String url, Heads heads, String form, ResponseListener listener) {
        RequestResponse response = new RequestResponse();
        response.error = new RequestError();
        try {
            Map<String, String> all = new HashMap<>();
            all.put("User-Agent", ua);
            all.putAll(heads.getHeads());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int status = exchange(method, url, all, form, connectionTimeout, soTimeout, body);
            if (status / 100 != 2) {
                response.error.fail(5000);
            }
            response.data = body.toString("UTF-8");
        } catch (SocketTimeoutException e) {
            response.error.fail(3000);
        } catch (IOException e) {
            response.error.fail(4000);
        }
        listener.onReponse(response);
    }

    /**
     * One HTTP exchange on the caller's thread: sends the heads and, when given, the form; writes
     * the answer's body (or error body) into body and returns the status.
     */
    static int exchange(String method, String url, Map<String, String> heads, String form,
                        int connectTimeout, int readTimeout, ByteArrayOutputStream body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        for (Map.Entry<String, String> head : heads.entrySet()) {
            connection.setRequestProperty(head.getKey(), head.getValue());
        }
        if (form != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            for (int len; (len = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, len);
            }
            in.close();
        }
        connection.disconnect();
        return status;
    }

    public static class Builder {
        private final IGGRestAPIClient client = new IGGRestAPIClient();

        public Builder ua(String ua) {
            client.ua = ua;
            return this;
        }

        public Builder restDomain(String restDomain) {
            client.restDomain = restDomain;
            return this;
        }

        public Builder soTimeout(int soTimeout) {
            client.soTimeout = soTimeout;
            return this;
        }

        public Builder connectionTimeout(int connectionTimeout) {
            client.connectionTimeout = connectionTimeout;
            return this;
        }

        public IGGRestAPIClient build() {
            return client;
        }
    }

    /** Request heads; a null map adds nothing. */
    public static class Heads {
        private final HashMap<String, String> heads = new HashMap<>();

        public void putAll(Map<String, String> values) {
            if (values != null) {
                heads.putAll(values);
            }
        }

        public Map<String, String> getHeads() {
            return heads;
        }
    }

    /** Request parameters, sent URL-encoded. */
    public static class Fliters {
        private final HashMap<String, String> fliters = new HashMap<>();

        public void putAll(Map<String, String> values) {
            if (values != null) {
                fliters.putAll(values);
            }
        }
    }

    /** The parameters URL-encoded as "k=v&k=v"; a null map is empty, a null value "". */
    static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public interface ResponseListener {
        void onReponse(RequestResponse response);
    }

    public static class RequestError {
        private boolean occurred;
        public int businessErrorCode;

        void fail(int code) {
            occurred = true;
            businessErrorCode = code;
        }

        public boolean isOccurred() {
            return occurred;
        }
    }

    /** The answer: the body in data, and whether the call failed in error. */
    public static class RequestResponse {
        public RequestError error;
        public String data;
    }
}
