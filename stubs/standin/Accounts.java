package standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the account (sign-in) service the SDK calls on IGGURLHelper's third-party account
 * host (start-m.studio.example). It keeps in memory the accounts (IGG ids), the third-party
 * accounts bound to them (a passport among them) and the access keys it gave, and answers
 * {"error":{"code":..},"data":..} as the service would. A passport token names its passport (the
 * run plays the passport's web page and gives the token). Codes: 400 no platform or token, 401
 * unknown IGG id or access key, 404 not bound, 409 bound to an IGG id already, 412 the IGG id
 * has an account of that platform already.
 */
public class Accounts {
    /** type:key of each bound third-party account to its IGG id. */
    private static final Map<String, String> bound = new HashMap<>();
    /** IGG id to its bindings, type to key, in the order they were made. */
    private static final Map<String, Map<String, String>> accounts = new HashMap<>();
    /** Access key to {IGG id, login type}. */
    private static final Map<String, String[]> keys = new HashMap<>();
    private static long nextId = 100000001L;

    static synchronized String answer(Server.Request r) {
        String platform = r.params.getOrDefault("platform", "");
        String token = r.params.getOrDefault("token", "");
        String[] session = keys.get(r.params.getOrDefault("access_key", ""));
        String iggId = bound.get(platform + ":" + token);
        switch (r.path) {
            case "/client/third_party/binding":
                if (platform.isEmpty() || token.isEmpty()) return error(400);
                return data("{\"has_bound\":" + (iggId != null) + ",\"iggid\":" + q(iggId == null ? "0" : iggId) + "}");
            case "/client/access_token/third_party":
                if (platform.isEmpty() || token.isEmpty()) return error(400);
                return iggId == null ? error(404) : signIn(iggId, platform);
            case "/client/member/third_party":
                if (platform.isEmpty() || token.isEmpty()) return error(400);
                if (iggId != null) return error(409);
                String created = String.valueOf(nextId++);
                accounts.put(created, new LinkedHashMap<String, String>());
                bind(created, platform, token);
                return signIn(created, platform);
            case "/client/binding/third_party":
                if (session == null || !session[0].equals(r.params.get("iggid"))) return error(401);
                if (platform.isEmpty() || token.isEmpty()) return error(400);
                if (iggId != null) return error(409);
                if (accounts.get(session[0]).containsKey(platform)) return error(412);
                bind(session[0], platform, token);
                return data("{\"iggid\":" + q(session[0]) + ",\"binding\":" + binding(platform, token) + "}");
            case "/client/user/profile":
                if (session == null || !session[0].equals(r.params.get("iggid"))) return error(401);
                StringBuilder list = new StringBuilder();
                for (Map.Entry<String, String> b : accounts.get(session[0]).entrySet()) {
                    list.append(list.length() == 0 ? "" : ",").append(binding(b.getKey(), b.getValue()));
                }
                return data("{\"iggid\":" + q(session[0]) + ",\"login_type\":" + q(session[1]) + ",\"bindings\":[" + list + "]}");
            default:
                return null;
        }
    }

    /**
     * A new account with no bindings, signed in as a guest, as an earlier sign-in on the device
     * left it: its IGG id and access key.
     */
    public static synchronized String[] guest() {
        String iggId = String.valueOf(nextId++);
        accounts.put(iggId, new LinkedHashMap<String, String>());
        return new String[] {iggId, accessKey(iggId, "guest")};
    }

    private static void bind(String iggId, String platform, String token) {
        bound.put(platform + ":" + token, iggId);
        accounts.get(iggId).put(platform, token);
    }

    private static String signIn(String iggId, String loginType) {
        return data("{\"iggid\":" + q(iggId) + ",\"access_key\":" + q(accessKey(iggId, loginType)) + ",\"login_type\":" + q(loginType) + "}");
    }

    /** A new access key for the IGG id, signed in with that login type. */
    private static String accessKey(String iggId, String loginType) {
        String accessKey = "ak" + iggId + "-" + keys.size();
        keys.put(accessKey, new String[] {iggId, loginType});
        return accessKey;
    }

    private static String binding(String type, String key) {
        return "{\"type\":" + q(type) + ",\"key\":" + q(key) + ",\"display_name\":" + q(key) + "}";
    }

    private static String data(String data) {
        return "{\"error\":{\"code\":0},\"data\":" + data + "}";
    }

    private static String error(int code) {
        return "{\"error\":{\"code\":" + code + "}}";
    }

    private static String q(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
