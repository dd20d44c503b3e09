/*
 * Each shadowed native method of jniCallback only appends a Call with its name and boxed arguments
 * to one static list, in arrival order. calls() and calls(name) return fresh copies, so a run can
 * read or filter what reached the engine while later calls go on, and clear() empties the list
 * between runs. Every access to the list is synchronized.
 */
package standin;

import com.syvitia.clashoflords2tw.jniCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the game's native engine (not in the tree). Under Robolectric it serves the native
 * methods of jniCallback (robolectric.properties names it as a shadow) and records each call with
 * its arguments, so a run can read what the Java side handed back to the engine.
 */
@Implements(value = jniCallback.class, isInAndroidSdk = false)
public class Engine {
    /** One call the engine received: the method's name and its arguments. */
    public static final class Call {
        public final String name;
        public final List<Object> args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = Arrays.asList(args);
        }

        @Override
        public String toString() {
            return name + args;
        }
    }

    private static final List<Call> calls = new ArrayList<>();

    /** The calls received so far, oldest first. */
    public static synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** The calls of one name received so far. */
    public static synchronized List<Call> calls(String name) {
        List<Call> found = new ArrayList<>();
        for (Call call : calls) {
            if (call.name.equals(name)) {
                found.add(call);
            }
        }
        return found;
    }

    public static synchronized void clear() {
        calls.clear();
    }

    private static synchronized void record(String name, Object... args) {
        calls.add(new Call(name, args));
    }

    @Implementation
    protected void wgCommunityRedTip(boolean isShow) {
        record("wgCommunityRedTip", isShow);
    }
    @Implementation
    protected void addAccountBindInfo(int accountType, String info) {
        record("addAccountBindInfo", accountType, info);
    }
    @Implementation
    protected void nativeOnPause() {
        record("nativeOnPause");
    }
    @Implementation
    protected void clearBindInfo() {
        record("clearBindInfo");
    }
    @Implementation
    protected void iggAccountLoginCallback(boolean bIsSuccess, String loginType, String loginToken) {
        record("iggAccountLoginCallback", bIsSuccess, loginType, loginToken);
    }
    @Implementation
    protected void onConfirmLoginIGGAccount(String iggId) {
        record("onConfirmLoginIGGAccount", iggId);
    }
    @Implementation
    protected void onConfirmCreateAndLoginIGGAccount() {
        record("onConfirmCreateAndLoginIGGAccount");
    }
    @Implementation
    protected void iggAccountBingCallback(boolean bIsSuccess) {
        record("iggAccountBingCallback", bIsSuccess);
    }
    @Implementation
    protected void fbPlayerFriends(String names) {
        record("fbPlayerFriends", names);
    }
    @Implementation
    protected void fbPlayerFriendsFail() {
        record("fbPlayerFriendsFail");
    }
    @Implementation
    protected void setPhoneIDNew(String value) {
        record("setPhoneIDNew", value);
    }
    @Implementation
    protected void getDeviceInfo(String value) {
        record("getDeviceInfo", value);
    }
    @Implementation
    protected void facebookLogin(String loginType, String loginToken) {
        record("facebookLogin", loginType, loginToken);
    }
    @Implementation
    protected void facebookSwitch() {
        record("facebookSwitch");
    }
    @Implementation
    protected void facebookFriends(String values) {
        record("facebookFriends", values);
    }
    @Implementation
    protected void getfbFriendListFail() {
        record("getfbFriendListFail");
    }
    @Implementation
    protected void getfbFriendList(String friendList, boolean isLoadOver) {
        record("getfbFriendList", friendList, isLoadOver);
    }
    @Implementation
    protected void facebookLoginFail(int error_code) {
        record("facebookLoginFail", error_code);
    }
    @Implementation
    protected void emailError(String msg) {
        record("emailError", msg);
    }
    @Implementation
    protected void crmUnReadQuestionNum(int unread) {
        record("crmUnReadQuestionNum", unread);
    }
    @Implementation
    protected void adsVideoLoadedType(int loaded) {
        record("adsVideoLoadedType", loaded);
    }
    @Implementation
    protected void adsNewVideoLoadedType(int loaded, int adsTag) {
        record("adsNewVideoLoadedType", loaded, adsTag);
    }
    @Implementation
    protected void adsVideoRewarded(int rewarded) {
        record("adsVideoRewarded", rewarded);
    }
    @Implementation
    protected void inviteFbFriendsCallBack(int code) {
        record("inviteFbFriendsCallBack", code);
    }
    @Implementation
    protected void checkApkExist(int exist) {
        record("checkApkExist", exist);
    }
    @Implementation
    protected void onPurchaseSuccess(String info) {
        record("onPurchaseSuccess", info);
    }
    @Implementation
    protected void shareCallback(int send_result, int type) {
        record("shareCallback", send_result, type);
    }
    @Implementation
    protected void setGoogleToken(String result) {
        record("setGoogleToken", result);
    }
    @Implementation
    protected void setGoogleTokenErrMsg(String info) {
        record("setGoogleTokenErrMsg", info);
    }
    @Implementation
    protected void setGoogleAccountsInfo(String info) {
        record("setGoogleAccountsInfo", info);
    }
}
