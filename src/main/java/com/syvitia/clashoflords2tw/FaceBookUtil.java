/*
 * Wraps the Facebook Android SDK behind one shared instance that the game drives. onCreate must
 * run first: it stores the activity and the jniCallback in static fields, builds one
 * CallbackManager, and registers the login, share, message, invite and game-request listeners on
 * it. Activity results must then be passed in through onActivityResult so those listeners fire.
 * Login either reuses a live current token or starts a read-permission login, and both routes end
 * in fetchUserInfo, which reports the token and profile JSON or a numeric failure code. Friend
 * queries run as asynchronous Graph requests, and invitable-friend pages are walked by
 * parseFriendListData and executeHttpGet calling each other on background threads.
 */
package com.syvitia.clashoflords2tw;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceBookUtil {

    private static final String s_FBTag = "col2_facebook";
    /**
     * One listener per result kind, created with the object so onCreate can register them;
     * messageDialog reuses shareCallback, so message and share results look the same to the
     * receiver.
     */
    private FaceBookCallBackListener loginCallback = new FaceBookCallBackListener();
    private ShareCallBackListener shareCallback = new ShareCallBackListener();
    private InviteCallBackListener inviteCallback = new InviteCallBackListener();
    private GameRequestCallBackListener gameRequestCallback = new GameRequestCallBackListener();
    /**
     * Share fields read by getLinkContent when shareToFacebook builds its content; the setters
     * below are the only way to fill them.
     */
    private String m_strLink;
    private String m_strCaption;
    private String m_strDesc;
    private String m_strPic;
    private String m_strInvateMsg; //invite message
    /**
     * inviteFbFriends splits this on ',' with no trimming, so "11,22" gives the two recipients
     * "11" and "22".
     */
    private String m_strInvateIds; //invite user ids（"id1,id2,id3..."）


    /**
     * Created in onCreate; onActivityResult dereferences it, so onCreate has to run before any
     * activity result is passed in.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private MessageDialog messageDialog;
    private  AppInviteDialog  appInviteDialog;
    private GameRequestDialog requestDialog;
  
    /**
     * Static state shared by every call: the cached instance, the activity given to onCreate, and
     * the receiver of all results, which the listeners and anonymous Graph callbacks read
     * directly.
     */
    private static FaceBookUtil mInstance = null;
    private static col s_Instance = null;
    private static jniCallback s_jniCallback = null;

    /**
     * Read permissions handed to logInWithReadPermissions; filled by SetFaceBookReadPermission
     * during onCreate.
     */
    private List<String> permissions;
    private static final String ADDITIONAL_PERMISSIONS = "publish_actions";

    public String getStrLink() {
        return m_strLink;
    }

    public void setStrLink(String strLink) {
        this.m_strLink = strLink;
    }

    public String getStrCaption() {
        return m_strCaption;
    }

    public void setStrCaption(String strCaption) {
        this.m_strCaption = strCaption;
    }

    public String getStrDesc() {
        return m_strDesc;
    }

    public void setStrDesc(String strDesc) {
        this.m_strDesc = strDesc;
    }

    public String getStrPic() {
        return m_strPic;
    }

    public void setStrPic(String strPic) {
        this.m_strPic = strPic;
    }

    public void setInvateMsg(String strInvateMsg) {  m_strInvateMsg = strInvateMsg; }

    public void setInvateIds(String strInvateIds) { m_strInvateIds = strInvateIds; }

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static FaceBookUtil getInstance() {
        if (mInstance == null) {
            mInstance = new FaceBookUtil();
        }

        return mInstance;
    }

    /**
     * Throws on a null activity, and the cast below fails with ClassCastException unless the
     * activity is a col.
     */
    public void onCreate(Activity Instance, jniCallback jnicallback) {
        if (Instance == null) {
            throw new NullPointerException("login activity is null");
        }

        s_Instance = (col) Instance;
        s_jniCallback = jnicallback;

        // Passing null selects the default list, which holds only public_profile.
        SetFaceBookReadPermission(null);

        // The LoginManager and all four dialogs register on this one manager, so a single forward
        // in onActivityResult serves all of them.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,loginCallback);


	shareDialog = new ShareDialog(s_Instance);
        shareDialog.registerCallback(callbackManager, shareCallback);
	
        messageDialog = new MessageDialog(s_Instance);
        messageDialog.registerCallback(callbackManager, shareCallback);

        appInviteDialog = new AppInviteDialog(s_Instance);
        appInviteDialog.registerCallback(callbackManager,inviteCallback);

        requestDialog = new GameRequestDialog(s_Instance);
        requestDialog.registerCallback(callbackManager,gameRequestCallback);

	
        // Only logs the signature hash; setup does not depend on it.
        createKey(Instance);

    }

    /**
     * Looks up this package's signing certificates and logs a SHA digest of each as Base64; any
     * failure is swallowed, so it never affects the caller.
     */
    public void createKey(Activity activity) {

        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    "com.syvitia.clashoflords2tw",
                    PackageManager.GET_SIGNATURES);

            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());


                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.v(s_FBTag, "hash key: " + keyHash);
            }

            } catch (Exception e) {
            }
    }


    /**
     * The shared CallbackManager routes the result to whichever registered login or dialog
     * listener started that activity.
     */
    public void onActivityResult(int requestcode, int resultCode, Intent data){
        callbackManager.onActivityResult(requestcode, resultCode, data);
    }

    public void OnDestory(){
	
    }

    /**
     * The activity argument is not used; the login UI runs against s_Instance.
     */
    public void onClickLogin(Activity activity) {
        Log.v(s_FBTag, "login");
        try {
			    	
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // A present, unexpired token skips the login UI and goes straight to fetchUserInfo;
            // otherwise the result comes back later through FaceBookCallBackListener, which also
            // ends in fetchUserInfo.
            if(accessToken != null && !accessToken.isExpired()){
                fetchUserInfo(accessToken);
            }
            else{
                LoginManager.getInstance().logInWithReadPermissions(s_Instance, permissions);

            }
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * After logOut the SDK has no current token, so the next onClickLogin goes through the login
     * UI again; facebookSwitch tells the receiver about the change.
     */
    public void onClickSwitch(Activity activity){//switch
        Log.v(s_FBTag, "switch");
        try {
            LoginManager.getInstance().logOut();
            s_jniCallback.facebookSwitch();

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the raw /me/friends response JSON to facebookFriends; a response error is only logged
     * and sends no failure callback.
     */
    public void getfriends()
    {

        if(!isLogin()){
            Log.v(s_FBTag, "getfriends is not login!!!");
        }

        try {
            new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me/friends",
                    null,
                    HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            JSONObject jsObject = response.getJSONObject();

                            FacebookRequestError error = response.getError();
                            if (error != null) {
                                Log.v(s_FBTag, "getfriends error: " + error.getErrorMessage());
                                return;
                            }
                            String strObj = jsObject.toString();
                            s_jniCallback.facebookFriends(strObj);

                            Log.v(s_FBTag, "getfriends response: " + strObj);

                        }
                    }
            ).executeAsync();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports fbPlayerFriendsFail when not logged in or when the response carries an error;
     * otherwise it passes the whole response object, not just the parsed array, to
     * fbPlayerFriends.
     */
    public void getPlayerFriends() {

        if(!isLogin()){
            s_jniCallback.fbPlayerFriendsFail();
            Log.v(s_FBTag, "getPlayerFriends is not login!!!");
        } else {
            try {
                GraphRequest request = GraphRequest.newMyFriendsRequest(
                        AccessToken.getCurrentAccessToken(),
                        new GraphRequest.GraphJSONArrayCallback() {
                            @Override
                            public void onCompleted(JSONArray objects, GraphResponse response) {
                                if (response.getError() != null) {
                                    Log.v(s_FBTag, "getPlayerFriends error: " + response.getError().getErrorMessage());
                                    s_jniCallback.fbPlayerFriendsFail();
                                } else {
                                    JSONObject jObject = response.getJSONObject();
                                    s_jniCallback.fbPlayerFriends(jObject.toString());

                                    Log.v(s_FBTag, "getPlayerFriends response: " + jObject.toString());
                                }
                            }
                        });

                // Asks for only id and name per friend, up to 500 per page.
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name");
                parameters.putString("limit", "500");
                request.setParameters(parameters);
                request.executeAsync();
            }catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * Fetches invitable friends with id, name and picture, 500 per page; not being logged in or an
     * error response sends getfbFriendListFail, and a good page goes to parseFriendListData, which
     * forwards pages to getfbFriendList.
     */
    public void getFriendList() {

        if(!isLogin()){
            s_jniCallback.getfbFriendListFail();
            Log.v(s_FBTag, "getFriendList is not login!!!");
        } else {
            try {
                GraphRequest request = new GraphRequest(
                        AccessToken.getCurrentAccessToken(),
                        "/me/invitable_friends",
                        null,
                        HttpMethod.GET,
                        new GraphRequest.Callback() {
                            public void onCompleted(GraphResponse response) {
                                JSONObject jsObject = response.getJSONObject();

                                FacebookRequestError error = response.getError();
                                if (error != null) {
                                    s_jniCallback.getfbFriendListFail();
                                    Log.v(s_FBTag, "getFriendList error: " + error.getErrorMessage());
                                } else {
                                    String strObj = jsObject.toString();
                                    parseFriendListData(strObj);

                                    Log.v(s_FBTag, "getFriendList response: " + strObj);
                                }
                            }
                        }
                );

                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,picture");
                parameters.putString("limit", "500");
                request.setParameters(parameters);
                request.executeAsync();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When the SDK says the dialog cannot show, it reports shareCallback(0, 0), the same values
     * ShareCallBackListener sends on error.
     */
    public void shareToFacebook(){
		
        ShareContent shareContent = getLinkContent();
        try {
            if (shareDialog.canShow(shareContent)) {
                shareDialog.show(shareContent);
            }
            else
                s_jniCallback.shareCallback(0, 0);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a game request from m_strInvateMsg and the split id list and shows it through the
     * static GameRequestDialog.show; when canShow is false nothing is shown and nothing is
     * reported, and a null id string throws on split and is only printed.
     */
    public void inviteFbFriends() {
        try {
            String[] recipientsArray = m_strInvateIds.split(",");

            GameRequestContent content = new GameRequestContent.Builder()
                    .setMessage(m_strInvateMsg)
                    .setRecipients(Arrays.asList(recipientsArray))
                    .build();

            if (GameRequestDialog.canShow()){
                GameRequestDialog.show(s_Instance, content);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * null gives the single public_profile permission; any other string becomes a one-element list
     * as it stands, without being split on commas.
     */
    private void SetFaceBookReadPermission(String strSplicPermission){
        if(strSplicPermission == null) {
            String[] DEFAULT_PERMISSIONS =
                    {
                            "public_profile"
                    };
            permissions = Arrays.asList(DEFAULT_PERMISSIONS);
        }
        else {
            permissions = Arrays.asList(strSplicPermission);
        }
    }


    /**
     * Requests the user's own profile and reports through the jniCallback: facebookLogin with the
     * current token string and the profile JSON on HTTP 200, otherwise facebookLoginFail with 2
     * for a response error, 3 when no current token exists, or 4 when the handler throws.
     */
    private void fetchUserInfo(final AccessToken accessToken) {
        Log.v(s_FBTag, "fetchUserInfo");

        try {
            final GraphRequest request = GraphRequest.newMeRequest(
                    accessToken,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(
                                JSONObject object,
                                GraphResponse response) {
                            try {
                                if (response.getError() != null) {
                                    s_jniCallback.facebookLoginFail(0x02);
                                } else {
                                    int responseCode = response.getConnection().getResponseCode();
                                    if (responseCode == HttpURLConnection.HTTP_OK) {
                                        // The token sent is the SDK's current one, not the
                                        // accessToken argument, so a reused token and a freshly
                                        // logged-in one are reported the same way.
                                        AccessToken newAT = AccessToken.getCurrentAccessToken();
                                        if (newAT != null) {
                                            Log.v(s_FBTag, "fetchUserInfo userinfo:" + object.toString());
                                            s_jniCallback.facebookLogin(newAT.getToken().toString(), object.toString());
                                        }else{
                                            s_jniCallback.facebookLoginFail(0x03);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                s_jniCallback.facebookLoginFail(0x04);
                            }
                        }
                    });
            request.executeAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps the caption to the title, m_strDesc to the description, m_strPic to the image URL and
     * m_strLink to the content URL.
     */
    private ShareLinkContent getLinkContent() {
		
     return  new ShareLinkContent.Builder()
                .setContentTitle(m_strCaption)
                .setContentDescription(m_strDesc)
            .setImageUrl(Uri.parse(m_strPic))
                .setContentUrl(Uri.parse(m_strLink)).build();
    }

    /**
     * Needs both a current token and a cached profile; a token alone still counts as not logged
     * in.
     */
    private boolean isLogin()
    {
        if(AccessToken.getCurrentAccessToken() == null || Profile.getCurrentProfile() == null){
            return false;
        }
        return true;
    }

    /**
     * Sends one page to getfbFriendList with a flag that marks the last page: true when paging or
     * paging.next is missing, when next is empty, or when the JSON does not parse; false when a
     * next URL exists, and that URL is then fetched and fed back here. Three pages therefore
     * arrive as (p1, false), (p2, false), (p3, true).
     */
    private void parseFriendListData(String strObj )
    {
        Log.v(s_FBTag, "parseFriendListData: " + strObj);

        try {
            JSONObject obj = new JSONObject(strObj);
            if (!obj.has("paging")) {
                s_jniCallback.getfbFriendList(strObj, true);
                Log.v(s_FBTag, "parseFriendListData not contains paging");
                return;
            }

            JSONObject objPaging = obj.getJSONObject("paging");
            if (objPaging == null) {
                s_jniCallback.getfbFriendList(strObj, true);
                Log.v(s_FBTag, "parseFriendListData paging is empty");
                return;
            }

            if (!objPaging.has("next")) {
                s_jniCallback.getfbFriendList(strObj, true);
                Log.v(s_FBTag, "parseFriendListData not contains next");
                return;
            }

            final String strNext = objPaging.getString("next");
            if ((strNext == null) || strNext.isEmpty()) {
                s_jniCallback.getfbFriendList(strObj, true);
                Log.v(s_FBTag, "parseFriendListData next is empty");
                return;
            }
            // Sent before the next page is requested, so the receiver gets pages in order and
            // knows more are coming.
            s_jniCallback.getfbFriendList(strObj, false);

            // fetch the next page off the calling thread
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // executeHttpGet passes the body back to parseFriendListData, so each page
                        // can start one more thread until a page has no next link.
                        executeHttpGet(strNext);
                    } catch (Exception e) {
                        Log.v(s_FBTag, "parseFriendListData Runnable err: " + e.getMessage());
                        s_jniCallback.getfbFriendList(strObj, true);
                    }
                }
            }).start();

            Log.v(s_FBTag, "strnext: " + strNext);

        } catch (org.json.JSONException e) {
            Log.v(s_FBTag, "parseFriendListData JSONException err: " + e.getMessage());
            s_jniCallback.getfbFriendList(strObj, true);
        }
    }

    /**
     * Reads the whole response body over a plain URL connection, joining lines without their line
     * breaks (JSON meaning is unchanged), then hands it to parseFriendListData; any failure sends
     * getfbFriendList("", true), so the receiver still gets a closing call.
     */
    public void executeHttpGet(String strUrl) {
        URL url = null;
        HttpURLConnection conn = null;
        InputStreamReader in = null;
        String resultData = "";

        try {
            url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            in = new InputStreamReader(conn.getInputStream());
            BufferedReader buff = new BufferedReader(in);
            String line = "";
            StringBuffer strBuffer = new StringBuffer();
            while ((line = buff.readLine()) != null) {
                strBuffer.append(line);
            }
            resultData = strBuffer.toString();
            parseFriendListData(resultData);
        } catch (Exception e) {
            s_jniCallback.getfbFriendList("", true);
            e.printStackTrace();
        } finally {
            // Runs whatever the outcome, disconnecting before the reader is closed.
            if (conn != null) {
                conn.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * On success the new token goes to fetchUserInfo, a cancel is only logged, and an error
     * reports facebookLoginFail(1).
     */
    private class FaceBookCallBackListener implements FacebookCallback<LoginResult> {

        @Override
        public void onSuccess(LoginResult loginResult) {

            Log.v(s_FBTag, "FaceBookCallBackListener response access token received");


            fetchUserInfo(loginResult.getAccessToken());
        }

        @Override
        public void onCancel() {

            Log.v(s_FBTag,  "FaceBookCallBackListener onCancel");

        }

        @Override
        public void onError(FacebookException error) {

            Log.v(s_FBTag,  "FaceBookCallBackListener login fail, msg:"+error.getMessage());
            s_jniCallback.facebookLoginFail(0x01);

        }
    }

    /**
     * Used by both the share and message dialogs: success sends shareCallback(0, 1), error
     * shareCallback(0, 0), and a cancel sends nothing.
     */
    private class ShareCallBackListener implements FacebookCallback<Sharer.Result> {

        @Override
        public void onSuccess(Sharer.Result result) {

            Log.d(s_FBTag, "share  Success!");
            s_jniCallback.shareCallback(0, 1);

        }

        @Override
        public void onCancel() {

            Log.d(s_FBTag, "share Canceled");


        }

        @Override
        public void onError(FacebookException error) {

            Log.d(s_FBTag, String.format("share  Error: %s", error.toString()));
            s_jniCallback.shareCallback(0, 0);

        }
    }

   /**
    * Success and error map to inviteFbFriendsCallBack codes 1 and 2; a cancel sends nothing.
    */
   private class InviteCallBackListener implements FacebookCallback<AppInviteDialog.Result> {

        @Override
        public void onSuccess(AppInviteDialog.Result result) {
            Log.d(s_FBTag, "Invite Success!");
            s_jniCallback.inviteFbFriendsCallBack(0x01);
        }

        @Override
        public void onCancel() {
            Log.d(s_FBTag, "Invite Canceled");
        }

        @Override
        public void onError(FacebookException e) {
            Log.d(s_FBTag, String.format("Invite Error: %s", e.toString()));
            s_jniCallback.inviteFbFriendsCallBack(0x02);
        }
    }
	
	/**
	 * Uses the same 1 and 2 codes as InviteCallBackListener, so the receiver cannot tell which
	 * dialog produced the result.
	 */
	private class GameRequestCallBackListener implements FacebookCallback<GameRequestDialog.Result> {

        @Override
        public void onSuccess(GameRequestDialog.Result result) {
            Log.d(s_FBTag, "GameRequest Success!");
			result.getRequestId();
            s_jniCallback.inviteFbFriendsCallBack(0x01);
        }

        @Override
        public void onCancel() {
            Log.d(s_FBTag, "GameRequest Canceled");
        }

        @Override
        public void onError(FacebookException e) {
            Log.d(s_FBTag, String.format("GameRequest Error: %s", e.toString()));
            s_jniCallback.inviteFbFriendsCallBack(0x02);
        }
    }

}
