/*
 * Wraps a RestClient bound to one base URL and turns each API call into an rx Observable of
 * BaseModel replies. Every public request method gets its call from RestClient's service, passes
 * in a freshly built header map from getRequestHead, and returns the result through getObservable
 * unchanged. The header map reads device id, network IP, language and OS model from the Context
 * kept at construction, so that Context must be usable whenever a request is built. streamCopy is
 * a separate static helper that joins byte chunks into one array.
 */
package com.syvitia.android.core.net;

import android.content.Context;

import com.syvitia.android.core.model.BaseModel;
import com.syvitia.android.core.model.LoginModel;
import com.syvitia.android.core.model.NewMessageModel;
import com.syvitia.android.core.model.NoticeModel;
import com.syvitia.android.core.model.TokenModel;
import com.syvitia.android.util.LanguageUtil;
import com.syvitia.android.util.MLog;
import com.syvitia.android.util.WeGamersUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit2.http.Body;

import rx.Observable;

@Singleton
public class UseCaseRepository {

    private RestClient myClient;
    //应用上下文
    private Context mContext;

    @Inject
    public UseCaseRepository(Context context, String curr_url) {
        // The client is bound to curr_url here; checkToken later reads it back through getCURR_URL
        // to build a full URL.
        myClient = new RestClient();
        myClient.init(curr_url);
        mContext = context;
    }

    /**
     * The login fields go into the request body as given; no keys are added here.
     */
    public Observable<BaseModel<LoginModel>> getLogin(@Body Map<String, Object> infoMap) {
        return getObservable(myClient.getService()
                .getLogin(
                        getRequestHead(), infoMap));
    }

    public Observable<BaseModel<TokenModel>> checkToken(String utoken) {
        // The token becomes the last path segment of a full URL, for example base URL B and token
        // abc give B/gameWebApi/user/tokens/abc.
        return getObservable(myClient.getService()
                .checkToken(
                        getRequestHead(),
                        myClient.getCURR_URL() + "/gameWebApi/user/tokens/" + utoken));
    }

    public Observable<BaseModel<NoticeModel>> checkNewNoticeMessage(String utoken, String devicetoken, String deviceId, String channelId) {
        return getObservable(myClient.getService()
                .checkNewNoticeMessage(
                        getRequestHead(),
                        utoken, devicetoken, deviceId, channelId));
    }

    public Observable<BaseModel<NewMessageModel>> checkNewMessage(String userId, String clanId, String clanDeviceId, String utoken) {
        return getObservable(myClient.getService()
                .checkNewMessage(
                        getRequestHead(),
                        userId, clanId, clanDeviceId, utoken));
    }

    /**
     * Returns its argument unchanged, adding no scheduling or error handling of its own.
     */
    private static <T> Observable<BaseModel<T>> getObservable(Observable<BaseModel<T>> observable) {
        return observable;
    }

    /**
     * http请求头填充内容
     */
    private Map<String, String> getRequestHead() {
        // Headers go into a LinkedHashMap so they keep the insertion order below. Any exception
        // while gathering them makes the method return null rather than a partial map.
        Map<String, String> headMap = null;
        try {
            // 请求头
            headMap = new LinkedHashMap<>();
            // 设备id
            headMap.put("gameDeviceId", WeGamersUtil.getDeviceID(mContext));
            headMap.put("gameAppVersion", String.valueOf(30000002));
            WeGamersUtil.P2PNetInfo p2PNetInfo = WeGamersUtil.getNetWorkTypeIP(mContext);
            // gameIp is left out when no network info is available, so the map holds either four
            // or five entries.
            if (p2PNetInfo != null) {
                // 请求Ip
                headMap.put("gameIp", p2PNetInfo.strIP);
            }
            headMap.put("gameLang", LanguageUtil.getShowLanguage());
            headMap.put("gameOS", WeGamersUtil.getSystemModel());
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e("UseCaseRepository", "getRequestHead" + " " + " Exception" + " e = " + e.getMessage());
            headMap = null;
        }
        return headMap;
    }

    /**
     * 将byte[]流合并
     */
    public static byte[] streamCopy(List<byte[]> chunks) {
        // Chunks are written in list order. An empty list gives an empty array, and null is
        // returned only if a write throws IOException.
        byte[] joined = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (int i = 0; i < chunks.size(); i++) {
                out.write(chunks.get(i)); // 写入正文
            }
            out.flush();
            // toByteArray copies the buffer, so the returned array stays valid after out is closed
            // below.
            joined = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {

            }
        }
        return joined;
    }

}
