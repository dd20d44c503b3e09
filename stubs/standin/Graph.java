/*
 * The caller is the user whose token equals access_token; a null token never matches. That user's
 * friends are split by whether they play and paged by offset, and the reply is built with
 * org.json. A bad number or a JSON failure becomes error 100.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Facebook's Graph API (graph.facebook.com), served by Server. It holds users (id,
 * name, access token, whether they play the game) and their friendships, and answers, for the
 * user whose access_token is given: /me, /me/friends (friends who play) and /me/invitable_friends
 * (friends who don't), with the fields asked for (id, name, picture), limit items a page from the
 * after cursor, and paging.next while more follow. An unknown token gets an OAuth error.
 */
public class Graph {
    private static final class User {
        final String id;
        final String name;
        final String token;
        final boolean plays;
        final List<User> friends = new ArrayList<>();

        User(String id, String name, String token, boolean plays) {
            this.id = id;
            this.name = name;
            this.token = token;
            this.plays = plays;
        }
    }

    private static final Map<String, User> users = new LinkedHashMap<>();

    static {
        user("1001", "Ann Lee", "ann-token", true);
        user("1002", "Ben Wu", "ben-token", true, "1001");
        user("1003", "Cai Lin", null, false, "1001");
        user("1004", "Dee Ng", null, false, "1001", "1002");
        user("1005", "Eva Ro", "eva-token", true);
    }

    /** Adds a user, a friend of each of the users named (who are there already). */
    public static synchronized void user(String id, String name, String token, boolean plays, String... friends) {
        User user = new User(id, name, token, plays);
        users.put(id, user);
        for (String friend : friends) {
            user.friends.add(users.get(friend));
            users.get(friend).friends.add(user);
        }
    }

    static synchronized String answer(Server.Request request) {
        User me = null;
        for (User user : users.values()) {
            if (user.token != null && user.token.equals(request.params.get("access_token"))) {
                me = user;
            }
        }
        try {
            if (me == null) {
                return error(190, "Invalid OAuth access token.");
            }
            String fields = request.params.containsKey("fields") ? request.params.get("fields") : "id,name";
            String path = request.path.replaceFirst("^/", "");
            if (path.equals("me")) {
                return fields(me, fields).toString();
            }
            if (!path.equals("me/friends") && !path.equals("me/invitable_friends")) {
                return error(100, "Unknown path components: /" + path);
            }
            List<User> found = new ArrayList<>();
            for (User friend : me.friends) {
                if (friend.plays == path.equals("me/friends")) {
                    found.add(friend);
                }
            }
            // The after cursor is a plain list offset, unlike Facebook's opaque cursor strings.
            // For example, Ann's invitable_friends with limit 1 and after 0 gives cursors 0 and 1,
            // plus a next link.
            int limit = Integer.parseInt(request.params.containsKey("limit") ? request.params.get("limit") : "25");
            int after = Integer.parseInt(request.params.containsKey("after") ? request.params.get("after") : "0");
            int end = Math.min(found.size(), after + limit);
            JSONArray data = new JSONArray();
            for (int i = after; i < end; i++) {
                data.put(fields(found.get(i), fields));
            }
            JSONObject page = new JSONObject().put("data", data);
            if (after < end) {
                JSONObject paging = new JSONObject().put("cursors",
                        new JSONObject().put("before", String.valueOf(after)).put("after", String.valueOf(end)));
                if (end < found.size()) {
                    paging.put("next", "http://graph.facebook.com/" + path + "?access_token=" + encode(me.token)
                            + "&fields=" + encode(fields) + "&limit=" + limit + "&after=" + end);
                }
                page.put("paging", paging);
            }
            return page.toString();
        } catch (JSONException | NumberFormatException | UnsupportedEncodingException e) {
            return error(100, "Invalid parameter: " + e.getMessage());
        }
    }

    private static JSONObject fields(User user, String fields) throws JSONException {
        JSONObject object = new JSONObject();
        // A field other than id, name or picture is dropped here, where the Graph API answers
        // error 100.
        for (String field : fields.split(",")) {
            if (field.equals("id")) {
                object.put("id", user.id);
            } else if (field.equals("name")) {
                object.put("name", user.name);
            } else if (field.equals("picture")) {
                object.put("picture", new JSONObject().put("data",
                        new JSONObject().put("url", "http://graph.facebook.com/" + user.id + "/picture")));
            }
        }
        return object;
    }

    private static String error(int code, String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("message", message)
                    .put("type", code == 190 ? "OAuthException" : "GraphMethodException").put("code", code)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }
}
