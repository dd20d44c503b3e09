/*
 * Collects the SDK's endpoint URLs as static getters. Each getter joins a scheme, usually from
 * getHttpHead, with a host picked by the SDK family (FP or not) and often by the regional center,
 * then adds a fixed path or a URI from the caller. Two mutable maps hold the family domains and
 * region infixes that only getCRMApiURL reads. initMaps can replace those maps from manifest
 * meta-data, so it must run before CRM URLs are built for the replacement to apply. Several
 * endpoints live in static fields whose setters override them for the whole process.
 */
package com.syvitia.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.syvitia.sdk.IGGSDKConstant.CDNType;
import com.syvitia.sdk.IGGSDKConstant.IGGAppConfigContentFormat;
import com.syvitia.sdk.IGGSDKConstant.IGGFamily;
import com.syvitia.sdk.IGGSDKConstant.IGGIDC;
import com.syvitia.sdk.IGGSDKConstant.PayDNS;

import java.util.HashMap;
import java.util.Map;

/**
 * URL Helper Class
 */
public class IGGURLHelper {

    private static final String TAG = "IGGURLHelper";

    /**
     * Base domain for each family, which getCRMApiURL joins as "crm" + region infix + domain.
     */
    private static Map<IGGFamily, String> familyHosts = new HashMap<IGGFamily, String>();
    /**
     * Each infix carries its own separators ("-tw." for TW), so joining it between "crm" and a
     * domain yields a full host with no extra dots.
     */
    private static Map<IGGIDC, String> idcDomains = new HashMap<IGGIDC, String>();

    //cgi dns
    public static final int HTTPS_CGI_IGG_DNS = 1;
    /**
     * These values and HTTPS_CGI_IGG_DNS are the whichDNS selectors for getCGIURL. They only
     * matter when transport security is enabled and the family is not FP.
     */
    public static final int HTTP_CGI_IGG_DNS = 2;
    public static final int HTTPS_STANDBY_CGI_IGG_DNS = 3;
    public static final int HTTP_STANDBY_CGI_IGG_DNS = 4;

    static {
        // Defaults that apply when initMaps never runs, fails the package lookup, or finds no
        // meta-data.
        familyHosts.put(IGGFamily.IGG, "studio.example");
        familyHosts.put(IGGFamily.FP, "partner.example");
        idcDomains.put(IGGIDC.TW, "-tw.");
        idcDomains.put(IGGIDC.SG, "-sg.");
        idcDomains.put(IGGIDC.EU, "-eu.");
    }

    /**
     * Manifest meta-data keys that initMaps reads, one for each map entry.
     */
    public static final String IGG_FAMILY_HOST = "igg_family_host";
    public static final String FP_FAMILY_HOST = "fp_family_host";
    public static final String TW_IDC = "tw_idc";
    public static final String SG_IDC = "sg_idc";
    public static final String EU_IDC = "eu_idc";

    /**
     * Stored without a scheme, because getProductAPI prepends getHttpHead.
     */
    private static String fpProductPath = "pay.partner.example/api/get_game_card.php";
    private static String iggProductPath = "pay-fb.studio.example/api/get_game_card.php";

    /**
     * The maps are cleared only after the package lookup succeeds and finds meta-data, so a
     * NameNotFoundException or a manifest without meta-data leaves the defaults intact. After
     * clearing, each entry is exactly the manifest meta-data value for its key, and defaults are
     * not restored for a missing key.
     */
    public static void initMaps(Context context) {
        ApplicationInfo appInfo;
        try {
            // Without the GET_META_DATA flag Android leaves metaData unpopulated, so the check
            // below would always return early.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                return;
            }

            familyHosts.clear();
            idcDomains.clear();

            // Bundle.getString yields null for an absent key, and that null is stored as the map
            // value.
            familyHosts.put(IGGFamily.IGG, appInfo.metaData.getString(IGG_FAMILY_HOST));
            familyHosts.put(IGGFamily.FP, appInfo.metaData.getString(FP_FAMILY_HOST));
            idcDomains.put(IGGIDC.TW, appInfo.metaData.getString(TW_IDC));
            idcDomains.put(IGGIDC.SG, appInfo.metaData.getString(SG_IDC));
            idcDomains.put(IGGIDC.EU, appInfo.metaData.getString(EU_IDC));
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup is only printed; nothing has been cleared yet, so the maps keep
            // their current entries.
            e.printStackTrace();
        }
    }

    /**
     * push_api has no trailing slash, so URI should begin with "/" to form a path.
     */
    public static String getDeviceRegisterAPI( String URI){
        String push_api;
        if( IGGSDK.sharedInstance().getFamily() == IGGFamily.FP ){
            push_api = getHttpHead() + "push.partner.example";
        }else{
            push_api = getHttpHead() + "push.studio.example";
        }
        return push_api.concat(URI);
    }

    /**
     * default use https cgi
     */
    public static String getCGIURL(String URI) {
        return getCGIURL(URI, HTTPS_CGI_IGG_DNS);
    }

    /**
     * Follows the same separator rule as getCGIURL. It also reads an isDev flag, false by default,
     * from the private "environment_configuration" preferences to choose dev hosts, which requires
     * IGGSDK's application to be set.
     */
    private static String buildCGIURL(String URI, int whichDNS) {
        SharedPreferences sharedPreferences = IGGSDK.sharedInstance().getApplication().getSharedPreferences("environment_configuration", Context.MODE_PRIVATE);
        boolean isDev = sharedPreferences.getBoolean("isDev", false);

        String cgi_api;
        if( URI.contains("?") ) {
            URI += "&short_code=1";
        }else{
            URI += "?short_code=1";
        }

        boolean isSwitchHttps = IGGSDK.sharedInstance().isUMSTransportSecurityEnabled();
        // The FP family ignores whichDNS and the security flag and always uses the getHttpHead
        // scheme on port 9000.
        if( IGGSDK.sharedInstance().getFamily() == IGGFamily.FP ){
            cgi_api = getHttpHead() + "cgi.partner.example:9000";
        }else{
            if( !isSwitchHttps ){
                cgi_api = !isDev ? "http://cgi.studio.example:9000" : "http://cgi-dev.studio.example:9000";
            }else{
                switch (whichDNS) {
                    case HTTPS_CGI_IGG_DNS:
                        cgi_api = !isDev ? "https://cgi.studio.example" : "https://cgi-dev.studio.example";
                        break;
                    case HTTP_CGI_IGG_DNS:
                        cgi_api = !isDev ? "http://cgi.studio.example" : "http://cgi-dev.studio.example";
                        break;
                    case HTTPS_STANDBY_CGI_IGG_DNS:
                        cgi_api = "https://standby-cgi.studio.example";
                        break;
                    case HTTP_STANDBY_CGI_IGG_DNS:
                        cgi_api = !isDev ? "https://standby-cgi.studio.example" : "https://standby-cgi-dev.studio.example";
                        break;
                    default:
                        cgi_api = !isDev ? "http://standby-cgi.studio.example" : "http://standby-cgi-dev.studio.example";
                        break;
                }
            }
        }
        return cgi_api.concat(URI);
    }

    /**
     * URI must be non-null because contains is called on it. The order of checks decides the host:
     * FP first; then, with transport security off, a fixed http host on port 9000 whatever
     * whichDNS is; otherwise whichDNS picks the host.
     */
    public static String getCGIURL(String URI, int whichDNS) {
        // The flag's separator depends on whether a query already exists: "/a" becomes
        // "/a?short_code=1" and "/a?x=1" becomes "/a?x=1&short_code=1".
        if( URI.contains("?") ) {
            URI += "&short_code=1";
        }else{
            URI += "?short_code=1";
        }
        String cgi_api;

        boolean isSwitchHttps = IGGSDK.sharedInstance().isUMSTransportSecurityEnabled();
        if( IGGSDK.sharedInstance().getFamily() == IGGFamily.FP ){
            cgi_api = getHttpHead() + "cgi.partner.example:9000";
        }else{
            if( !isSwitchHttps ){
                // For non-FP families the scheme is written into each host here, so getHttpHead
                // has no effect on these URLs.
                cgi_api = "http://cgi.studio.example:9000";
            }else{
                switch (whichDNS) {
                    case HTTPS_CGI_IGG_DNS:
                        cgi_api = "https://cgi.studio.example";
                        break;
                    case HTTP_CGI_IGG_DNS:
                        cgi_api = "http://cgi.studio.example";
                        break;
                    case HTTPS_STANDBY_CGI_IGG_DNS:
                        // The standby hosts come from IGGEnvHelper, so environment switching for
                        // them happens there.
                        cgi_api = IGGEnvHelper.getHTTPSStandbyCGIURL();
                        break;
                    case HTTP_STANDBY_CGI_IGG_DNS:
                        cgi_api = IGGEnvHelper.getHTTPStandbyCGIURL();
                        break;
                    // A selector outside the four constants falls back to the primary https host.
                    default:
                        cgi_api = "https://cgi.studio.example";
                        break;
                }
            }
        }
        return cgi_api.concat(URI);
    }

    /**
     * CRMApi
     *
     * @return 按区域中心选择的URL
     */
    public static String getCRMApiURL() {

        // This SND host is the result when the regional center is null or matches no case.
        String CRMApi = getHttpHead() + "crm-snd.studio.example";

        IGGIDC myIDC = IGGSDK.sharedInstance().getRegionalCenter();

        // The null check keeps the enum switch from throwing when no regional center is set.
        if (myIDC != null) {
            switch (myIDC) {
                case TW:
                    // TW is the only region where the family changes the domain; SG and EU always
                    // use the IGG family domain.
                    if (IGGSDK.sharedInstance().getFamily() == IGGFamily.FP) {
                        CRMApi = getHttpHead() + "crm" + idcDomains.get(IGGIDC.TW) + familyHosts.get(IGGFamily.FP);
                    } else {
                        CRMApi = getHttpHead() + "crm" + idcDomains.get(IGGIDC.TW) + familyHosts.get(IGGFamily.IGG);
                    }
                    break;
                case SG:
                    CRMApi = getHttpHead() + "crm" + idcDomains.get(IGGIDC.SG) + familyHosts.get(IGGFamily.IGG);
                    break;
                case EU:
                    CRMApi = getHttpHead() + "crm" + idcDomains.get(IGGIDC.EU) + familyHosts.get(IGGFamily.IGG);
                    break;
                case SND:
                    CRMApi = getHttpHead() + "crm-snd.studio.example";
                    break;
            }
        }
        Log.i(TAG, "CRM-Api-Host:" + CRMApi);

        return CRMApi;
    }


    /**
     * config api
     *
     * @return 配置文件URL
     */
    public static String getAppConfigURL(String configName, IGGAppConfigContentFormat format, CDNType staticOrDynamic) {

        // If staticOrDynamic is neither listed value, host stays empty and the result starts with
        // "/appconf". A null value throws in the switch.
        String host = "";

        switch (staticOrDynamic) {
            case STATIC_ADDRESS:
                // For static addresses, only the TW center with the FP family gets the partner
                // host.
                if (IGGSDK.sharedInstance().getRegionalCenter() == IGGIDC.TW) {
                    host = IGGSDK.sharedInstance().getFamily() == IGGFamily.FP ? getHttpHead() + "config-tw.partner.example" : getHttpHead() + "config.studio.example";
                } else {
                    host = getHttpHead() + "config.studio.example";
                }
                break;
            case DYNAMIC_ADDRESS:
                // For dynamic addresses the standby host depends on the family alone; the region
                // is ignored.
                host = IGGSDK.sharedInstance().getFamily() == IGGFamily.FP ? getHttpHead() + "standby-config.partner.example" : getHttpHead() + "standby-config.studio.example";
                break;
        }

        return buildAppConfigURL(host, configName, format);
    }

    /**
     * Snd Config URL
     */
    public static String getAppConfigURL(String configName, IGGAppConfigContentFormat format) {

        // The snd config hosts follow the same rule: only TW with the FP family uses the partner
        // domain.
        String host = "";
        if (IGGSDK.sharedInstance().getRegionalCenter() == IGGSDKConstant.IGGIDC.TW) {
            host = IGGSDK.sharedInstance().getFamily() == IGGFamily.FP ? getHttpHead() + "config-snd.partner.example" : getHttpHead() + "config-snd.studio.example";
        } else {
            host = getHttpHead() + "config-snd.studio.example";

        }

        return buildAppConfigURL(host, configName, format);
    }

    /**
     * Example: host H, game id 1001, name "main" and JSON give "H/appconf/1001/main.json?v=3". A
     * format matching neither case gets no extension.
     */
    private static String buildAppConfigURL(String host, String configName, IGGAppConfigContentFormat format) {
        String extName = "";
        switch (format) {
            case JSON:
                extName = ".json";
                break;
            case XML:
                extName = ".xml";
                break;
        }

        return String.format("%s/appconf/%s/%s%s?v=3", host, IGGSDK.sharedInstance().getGameId(), configName, extName);
    }

    /**
     * 实名认证接口URL
     */
    public static String getRealNameVerificationURL(String access_key, String iggid, String gameId) {

        // Empty values are only logged; the URL is still built, so an empty iggid leaves "//" in
        // the path.
        if (TextUtils.isEmpty(access_key)) Log.e(TAG, "accessKey is empty!");

        if (TextUtils.isEmpty(iggid)) Log.e(TAG, "iggId is empty!");

        if (TextUtils.isEmpty(gameId)) Log.e(TAG, "gameId is empty!");

        // The three values are inserted unencoded, and the scheme is always https, independent of
        // getHttpHead.
        String url = String.format("https://verify.realname.example/api/v1/get-verify-state/%s/%s/%s",
                access_key, iggid, gameId);

        // the access key is masked in the log
        Log.i(TAG, "RealNameVerificationURL:" + String.format("https://verify.realname.example/api/v1/get-verify-state/%s/%s/%s",
                "***", iggid, gameId));
        return url;
    }

    /**
     * Both paths come from static fields, so a setProductAPI call changes the result for either
     * family.
     */
    public static String getProductAPI() {

        String productAPI;
        if( IGGSDK.sharedInstance().getFamily() == IGGFamily.FP ){
            productAPI = getHttpHead() + fpProductPath;
        }else{
            productAPI = getHttpHead() + iggProductPath;
        }
        return productAPI;
    }

    /**
     * Both family paths get the same value. It should omit the scheme, since getProductAPI
     * prepends getHttpHead.
     */
    public static void setProductAPI(String testProductAPI) {
        fpProductPath = testProductAPI;
        iggProductPath = testProductAPI;
    }


    public static String getPaymentLimitStateAPI() {

        String api;
        if ( IGGSDK.sharedInstance().getFamily() == IGGFamily.FP ){
            api = getHttpHead() + "pay.partner.example/api/get_user_limit.php";
        }else{
            api = getHttpHead() + "pay-fb.studio.example/api/get_user_limit.php";
        }
        return api;
    }

    /**
     * Fixed https, independent of getHttpHead and the family.
     */
    public static String getSocialCircleAPI(){
        return "https://friend.studio.example";
    }

    /**
     * Standby counterpart of getPaymentLimitStateAPI, with the same choice by family.
     */
    public static String getStandbyPaymentLimitStateAPI(){

        String api;
        if ( IGGSDK.sharedInstance().getFamily() == IGGFamily.FP ){
            api = getHttpHead() + "standby-pay.partner.example/api/get_user_limit.php";
        }else{
            api = getHttpHead() + "standby-pay-fb.studio.example/api/get_user_limit.php";
        }
        return api;
    }

    /**
     * channel is matched case-sensitively. Any other channel returns "", and a null channel throws
     * NullPointerException.
     */
    public static String getProductOrderNumberAPI(String channel) {

        String url = "";
        if (channel.equals("mycard")) {
            if( IGGSDK.sharedInstance().getFamily() == IGGFamily.FP ){
                url = getHttpHead() + "pay.partner.example/mycard/get_transaction.php";
            }else{
                url = getHttpHead() + "pay.payhub.example/mycard/get_transaction.php";
            }
        } else if (channel.equals("BlueMobile")) {
            if( IGGSDK.sharedInstance().getFamily() == IGGFamily.FP ){
                url = getHttpHead() + "pay.partner.example/bluemobile/get_transaction.php";
            }else{
                url = getHttpHead() + "pay.payhub.example/bluemobile/get_transaction.php";
            }
        }
        return url;
    }


    public static String getTranslateAPI(IGGIDC idc) {
        String url;

        // default is placed with SND, so any center not listed uses the SND host. A null idc
        // throws in the switch.
        switch (idc) {
            default:
            case SND:

                url = getHttpHead() + "translate.studio.example/api/translate.php";
                break;
            case TW:
                if( IGGSDK.sharedInstance().getFamily() == IGGFamily.FP ){
                    url = getHttpHead() + "translate-tw.partner.example/api/translate.php";
                }else{
                    url = getHttpHead() + "translate-tw.studio.example/api/translate.php";
                }
                break;
            case SG:
                url = getHttpHead() + "translate-sg.studio.example/api/translate.php";
                break;
            case EU:
                url = getHttpHead() + "translate-eu.studio.example/api/translate.php";
                break;
        }

        return url;
    }

    public static String getWeiXinPayAPI() {

        String url = "";
        if( IGGSDK.sharedInstance().getFamily() == IGGFamily.FP ){
            url = getHttpHead() + "pay.partner.example/wechat/create_order.php";
        }else{
            url = getHttpHead() + "pay.payhub.example/wechat/create_order.php";
        }
        return url;
    }

    public static String getAlipayAPI() {

        String url = "";
        if( IGGSDK.sharedInstance().getFamily() == IGGFamily.FP ){
            url = getHttpHead() + "pay.partner.example/alipay_mobile/create_order.php";
        }else{
            url = getHttpHead() + "pay.payhub.example/alipay_mobile/create_order.php";
        }
        return url;
    }

    public static String getWeChatAPI(String URL) {

        String wechat_api;
        if( IGGSDK.sharedInstance().getFamily() == IGGFamily.FP ){
            // The host ends in "/", so URL should not begin with another slash.
            wechat_api = getHttpHead() + "start-m.partner.example/";
        }else{
            wechat_api = getHttpHead() + "start-m.studio.example/";
        }
        return wechat_api.concat(URL);
    }


    /**
     * 第三方账号服务
     */
    public static String getThirdAccoutServiceAPI(String URI) {
        // Uses the same hosts as getWeChatAPI; only the caller's URI differs.
        String api;
        if( IGGSDK.sharedInstance().getFamily() == IGGFamily.FP ){
            api = getHttpHead() + "start-m.partner.example/";
        }else{
            api = getHttpHead() + "start-m.studio.example/";
        }
        return api.concat(URI);
    }

    /***
     * @param distributor 分发渠道
     * @param gid game id
     * @return 根据游戏ID和分发渠道ID动态拼接的url
     */
    public static String getAppRatingAPI(String gid, String distributor) {

        // The scheme is fixed http. distributor is only added after a non-empty gid: ("10", "")
        // gives "/appdist/10", and an empty gid gives just "/appdist".
        StringBuilder sb = new StringBuilder("http://config.studio.example/appdist");

        if (!TextUtils.isEmpty(gid)) {
            sb.append("/").append(gid);
            if (!TextUtils.isEmpty(distributor)) {
                sb.append("/").append(distributor);
            }
        }

        return sb.toString();
    }

    public static String getPayGatewayAPI(PayDNS type, String URI) {

        String url;
        // PAY_SKYUNION falls through to default, so every type except PAY_APP_IGG uses the
        // family's pay host. The URI follows that host's trailing slash.
        switch (type) {
            case PAY_APP_IGG:
                String pay_app = getHttpHead() + "pay-app.studio.example/";
                url = pay_app.concat(URI);
                break;
            case PAY_SKYUNION:
            default:
                if (IGGSDK.sharedInstance().getFamily() == IGGFamily.FP) {
                    String pay_host = getHttpHead() + "pay.partner.example/";
                    url = pay_host.concat(URI);
                } else {
                    String pay_host = getHttpHead() + "pay.payhub.example/";
                    url = pay_host.concat(URI);
                }
                break;
        }
        return url;
    }

    /**
     * Read on every call from isSwitchHttps, a different flag from the
     * isUMSTransportSecurityEnabled that getCGIURL checks. IGGURLBundle keeps the value it saw at
     * construction.
     */
    public static String getHttpHead(){
        return IGGSDK.sharedInstance().isSwitchHttps() ? "https://" : "http://";
    }

    /**
     * Same layout as getTranslateAPI: a center not listed uses SND, and only TW checks the family.
     */
    public static String getGoogleAdwordsAPI(IGGIDC idc) {
        String AD_API = "";
        switch (idc) {
            default:
            case SND:
                AD_API = getHttpHead() + "collect.snd.studio.example/google_ad_words_callback.php";
                break;
            case TW:
                if( IGGSDK.sharedInstance().getFamily() == IGGFamily.FP ){
                    AD_API = getHttpHead() + "collect.partner.example/google_ad_words_callback.php";
                }else{
                    AD_API = getHttpHead() + "collect.tw.studio.example/google_ad_words_callback.php";
                }
                break;
            case SG:
                AD_API = getHttpHead() + "collect.sg.studio.example/google_ad_words_callback.php";
                break;
            case EU:
                AD_API = getHttpHead() + "collect.eu.studio.example/google_ad_words_callback.php";
                break;
        }
        return AD_API;
    }

    /**
     * Fixed https endpoints; each setter below replaces its value for every later caller in the
     * process.
     */
    private static String policiesApi = "https://policies.studio.example/api/";
    private static String newPayGatewayApi = "https://pay-gateway.studio.example/";
    private static String checkAppUpdateApi = "https://check-apk-update.studio.example/";

    /**
     * 获取政策接口地址。
     */
    public static String getIGGPoliciesApi() {
        return policiesApi;
    }

    public static void setIGGPoliciesApi(String url){
        policiesApi = url;
    }

    public static String getIGGNewPayGatewayApi() {
        return newPayGatewayApi;
    }

    public static void setIGGNewPayGatewayApi(String url){
        newPayGatewayApi = url;
    }

    public static String getIGGCheckAppUpdateChannelApi() {
        return checkAppUpdateApi;
    }

    public static void setIGGCheckAppUpdateApi(String url){
        checkAppUpdateApi = url;
    }

    /**
     * The passport URLs are delegated to IGGEnvHelper, which decides their hosts.
     */
    public static String getIGGPassportAuthURL(){return IGGEnvHelper.getIGGPassportAuthURL();}

    public static String getIGGPassportAuthURLWtihAudting(){return IGGEnvHelper.getIGGPassportAuthURLWtihAudting();}

    public static String getIGGPassportHost(){return IGGEnvHelper.getIGGPassportHost();}

    public static String getIGGPassportResultURL(){return IGGEnvHelper.getIGGPassportResultURL();}
}
