/*
 * Declares instance native methods through which Java code passes results to the native game code.
 * These cover account login and binding, Facebook login and friend lists, ads, purchases, sharing
 * and Google token lookups. None has a Java body, so a loaded native library must export or
 * register each one before its first call, or the call throws UnsatisfiedLinkError. Because they
 * are instance methods, callers need a jniCallback object to invoke them.
 */
package com.syvitia.clashoflords2tw;

public class jniCallback {
    public native void wgCommunityRedTip(boolean isShow);
    public native void addAccountBindInfo(int accountType,String info);
    public native void nativeOnPause();

    public native void clearBindInfo();
    public native void iggAccountLoginCallback(boolean bIsSuccess, String loginType, String loginToken);
    public native void onConfirmLoginIGGAccount(String iggId);
    public native void onConfirmCreateAndLoginIGGAccount();

    public native void iggAccountBingCallback(boolean bIsSuccess);

    public native void fbPlayerFriends(String names);
    public native void fbPlayerFriendsFail();

    public native void setPhoneIDNew(String value);

    public native void getDeviceInfo(String value);

    public native void facebookLogin(String loginType, String loginToken);
    public native void facebookSwitch();
    public native void facebookFriends(String values);
    public native void getfbFriendListFail();
    public native void getfbFriendList(String friendList, boolean isLoadOver);
    public native void facebookLoginFail(int error_code);

    public native void emailError(String msg);

    public native void crmUnReadQuestionNum(int unread);

    public native void adsVideoLoadedType(int loaded);
    public native void adsNewVideoLoadedType(int loaded, int adsTag);

    public native void adsVideoRewarded(int rewarded);

    public native void inviteFbFriendsCallBack(int code);

    public native void checkApkExist(int exist);

    public native void onPurchaseSuccess(String info);

    public native void shareCallback(int send_result, int type);
    public native void setGoogleToken(String result);
    public native void setGoogleTokenErrMsg(String info);
    public native void setGoogleAccountsInfo(String info);

}
