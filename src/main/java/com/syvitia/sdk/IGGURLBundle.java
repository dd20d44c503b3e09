/*
 * Builds the web page URLs for the forum, live chat, payment live chat and customer service pages.
 * All of them use one host chosen from the SDK's regional center and family. Each URL method
 * appends the game id and then session values read from IGGSession.currentSession, which are empty
 * strings when there is no session. getGameInfo supplies a URL-encoded description of the app and
 * device. baseURL is fixed in the constructor, so IGGSDK must have its regional center, family and
 * https switch set before sharedInstance is first called.
 */
package com.syvitia.sdk;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.syvitia.sdk.IGGSDKConstant.IGGFamily;
import com.syvitia.sdk.account.IGGSession;
import com.syvitia.util.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * SDK内置URL. </br>
 */
public class IGGURLBundle {

    /**
     * Created on the first sharedInstance call and reused after that, so the host it computed is
     * kept for the life of the process.
     */
    private static IGGURLBundle instance;

    /**
     * Holds the scheme plus host with no trailing slash; every URL method appends a path that
     * begins with "/".
     */
    private String baseURL;

    /**
     * Java throws NullPointerException when switching on a null enum, so getRegionalCenter must
     * return a value here. TW is the only center where the family matters: the FP family gets the
     * partner host.
     */
    private IGGURLBundle() {
        switch (IGGSDK.sharedInstance().getRegionalCenter()) {
            case SND:
                baseURL = IGGURLHelper.getHttpHead() + "goto.studio.example";
                break;
            case TW:
                if (IGGSDK.sharedInstance().getFamily() == IGGFamily.FP) {
                    baseURL = IGGURLHelper.getHttpHead() + "goto.partner.example";
                } else {
                    baseURL = IGGURLHelper.getHttpHead() + "goto-tw.studio.example";
                }
                break;
            case SG:
                baseURL = IGGURLHelper.getHttpHead() + "goto-sg.studio.example";
                break;
            case EU:
                baseURL = IGGURLHelper.getHttpHead() + "goto-eu.studio.example";
                break;
            // Any center not listed gets the same host as SND.
            default:
                baseURL = IGGURLHelper.getHttpHead() + "goto.studio.example";
                break;
        }
    }

    public static IGGURLBundle sharedInstance() {

        if (instance == null) {
            instance = new IGGURLBundle();
        }
        return instance;
    }

    public String forumURL() {
        String urlString = baseURL + "/game/forum/" + IGGSDK.sharedInstance().getGameId();

        // The key and id are appended unencoded; with no session the URL ends in
        // "?signed_key=&uid=".
        urlString += "?signed_key=" + sessionAccessKey();

        urlString += "&uid=" + sessionIGGId();

        return urlString;
    }

    public String livechatURL() {
        String urlString = baseURL + "/game/livechat/" + IGGSDK.sharedInstance().getGameId();
        urlString += "?signed_key=" + sessionAccessKey();
        urlString += "&uid=" + sessionIGGId();
        // username carries the same IGG id as uid.
        urlString += "&username=" + sessionIGGId();

        String gameInfo = getGameInfo();
        // getGameInfo has already URL-encoded its value, so it is appended as is.
        urlString += "&game_info=" + gameInfo;

        return urlString;
    }

    public String paymentLivechatURL() {
        // Same query as livechatURL, but the path has "/payment" after the game id.
        String urlString = baseURL + "/game/livechat/" + IGGSDK.sharedInstance().getGameId() + "/payment";
        urlString += "?signed_key=" + sessionAccessKey();
        urlString += "&uid=" + sessionIGGId();
        urlString += "&username=" + sessionIGGId();

        String gameInfo = getGameInfo();
        urlString += "&game_info=" + gameInfo;

        return urlString;
    }

    /**
     * @return 带有会话与游戏信息的客服URL
     */
    public String serviceURL() {

        String urlString = baseURL + "/game/service/" + IGGSDK.sharedInstance().getGameId();

        urlString += "?mobile=1";

        urlString += "&login=1";

        urlString += "&signed_key=" + sessionAccessKey();
        // The model and version name are encoded with Uri.encode because they can contain spaces
        // or reserved characters.
        urlString += "&dev_ver=" + Uri.encode(Build.MODEL);
        urlString += "&game_ver=" + Uri.encode(DeviceUtil.getAppVersionName(IGGSDK.sharedInstance().getApplication()));

        String gameInfo = getGameInfo();
        urlString += "&game_info=" + gameInfo;

        urlString += "&l=";

        return urlString;
    }

    /**
     * Returns "" when no session exists, so the URL builders work before login. If a session
     * returns a null id, Java string concatenation writes the text "null" instead.
     */
    private String sessionIGGId() {
        return IGGSession.currentSession == null ? "" : IGGSession.currentSession.getIGGId();
    }

    private String sessionAccessKey() {
        return IGGSession.currentSession == null ? "" : IGGSession.currentSession.getAccesskey();
    }

    /**
     * Builds semicolon-separated key:value groups, for example
     * "version:1.2#12;device:maker,model,display;os:android,13;network:<state>,", with a comma
     * closing the network group. It then URL-encodes the whole string once, so the separators
     * reach the server escaped.
     */
    private String getGameInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append("version:" +
                DeviceUtil.getAppVersionName(IGGSDK.sharedInstance().getApplication()) +
                "#" +
                DeviceUtil.getAppVersionCode(IGGSDK.sharedInstance().getApplication()) +
                ";");
        builder.append("device:" +
                Build.MANUFACTURER + "," + Build.MODEL
                + "," + DeviceUtil.getDeviceDisplay(IGGSDK.sharedInstance().getApplication())
                + ";");
        builder.append("os:android," + Build.VERSION.RELEASE + ";");
        builder.append("network:" + DeviceUtil.getNetworkState(IGGSDK.sharedInstance().getApplication()) +
                ",");


        Log.e("getGameInfo", "info:" + builder.toString());

        // If encoding fails, data stays empty and game_info is sent blank. Every Java platform
        // supports UTF-8, so this branch is not expected to run.
        String data = "";
        try {
            data = URLEncoder.encode(builder.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            System.err.println(e);
        }

        return data;
    }
}
