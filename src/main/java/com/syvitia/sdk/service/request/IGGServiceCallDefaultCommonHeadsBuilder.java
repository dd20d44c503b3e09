/*
 * Builds the signed headers for one service call. The constructor sets game id, secret and service
 * name once, and build reads them for every call. build sorts the filters by key through a
 * TreeMap, joins them after the resource name, then adds a timestamp in seconds and the secret. It
 * hashes that text with md5 and returns a new map on each call.
 */
package com.syvitia.sdk.service.request;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The common heads: game id, service name, the time of the call in seconds, and a signature, the
 * MD5 (hex) of the resource name, the parameters as "k=v" joined by "&" in key order, the time and
 * the secret key.
 */
public class IGGServiceCallDefaultCommonHeadsBuilder implements IGGServiceCallCommonHeadsBuilder {
    private String gameId;
    private String secretKey;
    private String serviceName;

    public IGGServiceCallDefaultCommonHeadsBuilder(String gameId, String secretKey, String serviceName) {
        this.gameId = gameId;
        this.secretKey = secretKey;
        this.serviceName = serviceName;
    }

    @Override
    public Map<String, String> build(String resourceName, HashMap<String, String> fliters) {
        // Computed once so that the timestamp header and the text that is signed hold the same
        // second.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Nothing separates the resource name from the first pair, or the last pair from the
        // timestamp: resource "/u", filters {b=2, a=1}, time 1000 and key "k" give
        // "/ua=1&b=21000k".
        StringBuilder plain = new StringBuilder(resourceName);
        if (fliters != null) {
            String separator = "";
            // The TreeMap copy fixes the key order, so the signature does not depend on HashMap
            // iteration order. A null value is appended as the text "null".
            for (Map.Entry<String, String> entry : new TreeMap<>(fliters).entrySet()) {
                plain.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
                separator = "&";
            }
        }
        plain.append(timestamp).append(secretKey);
        Map<String, String> heads = new HashMap<>();
        heads.put("X-IGG-GameId", gameId);
        heads.put("X-IGG-Service", serviceName);
        heads.put("X-IGG-Timestamp", timestamp);
        heads.put("X-IGG-Signature", md5(plain.toString()));
        return heads;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // %02x turns each byte into two lowercase hex digits, a negative byte counted unsigned
            // (-1 gives "ff"), so the result is always 32 characters.
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is wrapped as unchecked and not
            // declared.
            throw new IllegalStateException(e);
        }
    }
}
