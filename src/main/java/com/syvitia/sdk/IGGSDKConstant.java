/*
 * Gathers the enums and string constants that the SDK's configuration and login code share.
 * IGGLoginType converts between its constants and the lowercase platform strings in
 * GuestAccountPlatformType and ThirdAccountPlatformType. The comma-joined LO_GAME_IDS list is read
 * by IGGSDK.setGameId to switch the device id strategy. IGGIDC and IGGFamily together choose the
 * storage host in IGGStorage.
 */
package com.syvitia.sdk;

import android.text.TextUtils;

/**
 * SDK Enum Constant 类
 */
public class IGGSDKConstant {

    //support lo games,use alternative allocation strategy of deviceid.
    public static final String LO_GAME_IDS = "1051029902,1051019902,1051039902,1051049902,1051059902,1051069902,1051079902,1051089902,1051099902,1051109902," +
                                             "1051119902,1051129902,1051139902,1051149902,1051159902,1051169902,1051179902,1051189902,1051199902,1051209902,1051219902," +
                                             "1051019905,1051029905,1051039905,1051049905,1051059905,1051069905,1051079905,1051089905,1051099905,1051109905,1051119905,1051129905," +
                                             "1051139905,1051149905,1051159905,1051169905,1051179905,1051189905," +
                                             "1051089911";

    public enum IGGTranslationType {
        NORMAL,
        NAME
    }

    public enum IGGAppConfigContentFormat {
        DEFAULT, JSON, XML
    }

    public enum IGGLoginType {
        /**
         * NONE has no platform string: getLoginTypeValue gives "" for it and
         * getInstanceFromTypeName maps "" back to NONE, so the two round-trip for every constant.
         */
        NONE, GUEST, GOOGLE_PLAY, IGG, Email, FACEBOOK, PHONE_NO, WECHAT, AMAZON, VK, TWITTER, LINE, INSTAGRAM, IGG_PASSPORT;

        /**
         * Returns a {@link IGGLoginType} instance representing the valued of
         * the string argument. The valued parameter should be one of the platform type names,
         * e.g. {@code guest}, {@code igg}, {@code facebook}. Any other valued returns {@code NONE}.
         *
         * @param sType
         *            the list type.
         * @return the list type instance.
         */
        public static final IGGLoginType getInstanceFromTypeName(String sType) {
            // The first matching string wins, and a null or unknown string gives NONE. Example:
            // "googleplus" gives GOOGLE_PLAY, while "google_play" and "all_type" both give NONE.
            return TextUtils.equals(ThirdAccountPlatformType.FACEBOOK, sType) ? FACEBOOK :
                    TextUtils.equals(ThirdAccountPlatformType.GOOGLE_PLAY, sType) ? GOOGLE_PLAY :
                    TextUtils.equals(ThirdAccountPlatformType.TWITTER, sType) ? TWITTER :
                    TextUtils.equals(ThirdAccountPlatformType.WECHAT, sType) ? WECHAT :
                    TextUtils.equals(ThirdAccountPlatformType.VK, sType) ? VK :
                    TextUtils.equals(ThirdAccountPlatformType.LINE, sType) ? LINE :
                    TextUtils.equals(ThirdAccountPlatformType.INSTAGRAM, sType) ? INSTAGRAM :
                    TextUtils.equals(ThirdAccountPlatformType.AMAZON, sType) ? AMAZON :
                    TextUtils.equals(ThirdAccountPlatformType.PHONE_NO, sType) ? PHONE_NO :
                    TextUtils.equals(ThirdAccountPlatformType.IGG, sType) ? IGG :
                    TextUtils.equals(ThirdAccountPlatformType.IGG_PASSPORT, sType) ? IGG_PASSPORT :
                    TextUtils.equals(ThirdAccountPlatformType.EMAIL, sType) ? Email :
                    TextUtils.equals(GuestAccountPlatformType.GUEST, sType) ? GUEST : NONE;
        }

        public static String getLoginTypeValue(IGGLoginType loginType) {
            // Stays "" for NONE, the only constant without a case below.
            String sLoginType = "";
            try {
                // Every constant except NONE has its own case, so adding a constant needs a case
                // here and a branch in getInstanceFromTypeName.
                switch (loginType) {
                    case GUEST:
                        sLoginType = GuestAccountPlatformType.GUEST;
                        break;
                    case Email:
                        sLoginType = ThirdAccountPlatformType.EMAIL;
                        break;
                    case FACEBOOK:
                        sLoginType = ThirdAccountPlatformType.FACEBOOK;
                        break;
                    case LINE:
                        sLoginType = ThirdAccountPlatformType.LINE;
                        break;
                    case AMAZON:
                        sLoginType = ThirdAccountPlatformType.AMAZON;
                        break;
                    case TWITTER:
                        sLoginType = ThirdAccountPlatformType.TWITTER;
                        break;
                    case GOOGLE_PLAY:
                        sLoginType = ThirdAccountPlatformType.GOOGLE_PLAY;
                        break;
                    case PHONE_NO:
                        sLoginType = ThirdAccountPlatformType.PHONE_NO;
                        break;
                    case WECHAT:
                        sLoginType = ThirdAccountPlatformType.WECHAT;
                        break;
                    case IGG:
                        sLoginType = ThirdAccountPlatformType.IGG;
                        break;
                    case IGG_PASSPORT:
                        sLoginType = ThirdAccountPlatformType.IGG_PASSPORT;
                        break;
                    case INSTAGRAM:
                        sLoginType = ThirdAccountPlatformType.INSTAGRAM;
                        break;
                    case VK:
                        sLoginType = ThirdAccountPlatformType.VK;
                        break;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return sLoginType;
        }
    }

    public class GuestAccountPlatformType {
        /**
         * Kept apart from the third-party types but matched by the same lookup.
         */
        public final static String GUEST = "guest";
    }

    public class ThirdAccountPlatformType {
        public final static String FACEBOOK = "facebook";
        public final static String GOOGLE_PLAY = "googleplus";
        public final static String TWITTER = "twitter";
        public final static String WECHAT = "wechat";
        public final static String LINE = "line";
        public final static String AMAZON = "amazon";
        public final static String PHONE_NO = "phone_no";
        public final static String IGG = "igg";
        public final static String VK = "vk";
        public final static String INSTAGRAM = "instagram";
        public final static String EMAIL = "email";
        /**
         * IGG_PASSPORT maps to "iggaccount", not to its constant name.
         */
        public final static String IGG_PASSPORT = "iggaccount";
        /**
         * Has no IGGLoginType counterpart, so it never comes out of getLoginTypeValue.
         */
        public final static String ALL_TYPE = "all_type";
    }

    //region Enum IGGAppSource
    public enum IGGAppSource {
        REMOTE
        , LOCAL
        , RESCUE
    }
    //endregion Enum IGGAppSource

    //region Enum IGGIDC
    public enum IGGIDC {
        /**
         * Used for IGGSDK's data and regional centers and as IGGStorage's node, where each
         * constant picks its own storage host.
         */
        SND, TW, SG, EU
    }

    public enum PayDNS {
        PAY_SKYUNION, PAY_APP_IGG
    }

    //endregion Enum IGGIDC

    //region Enum IGGFamily
    public enum IGGFamily {
        /**
         * IGGSDK.getFamily returns IGG when none is set, and FP changes only the TW host in
         * IGGStorage.
         */
        IGG, FP
    }
    //endregion Enum IGGFamily

    //region Enum CDNType
    public enum CDNType {
        STATIC_ADDRESS, DYNAMIC_ADDRESS
    }
    //endregion Enum CDNType

    // region Enum PushMessageBusinessType
    public enum PushMessageBusinessType {
        /**
         * CRM推送
         */
        CRM, SDK
    }
    // endregion PushMessageBusinessType

    // region Enum OrderType
    public enum OrderType {
        NORMAL, FRAUD_REPAY
    }
    // endregion OrderType

    public enum DeviceIdStrategy {
        /**
         * IGGSDK starts with STANDARD and moves to LEGACY for game ids in LO_GAME_IDS. On an
         * emulator, LEGACY leads to a UUID only when isKapouEmulator is true.
         */
        LEGACY, STANDARD
    }

    public enum PaymentType {
        GOOGLE_PLAY, BAZAAR
    }

    public static enum IGGMobileDeviceMessageState {OFFLINE_ARRIVAL, OFFLINE_READ, ONLINE_ARRIVAL}

    //region String GCM
    public static final String GCM_REGISTERED_SUCCESS_INFO = "From GCM Server: successfully added device!";
    /**
     * Log texts for push registration results, kept as plain strings.
     */
    public static final String GCM_REGISTERED_FAIL_INFO = "From GCM Server: failed added device!";
    //endregion String GCM

    //region String ADM
    public static final String ADM_REGISTERED_SUCCESS_INFO = "From Amazon ADM Server: successfully added device!";
    public static final String ADM_REGISTERED_FAIL_INFO = "From Amazon ADM Server: failed added device!";
    //endregion String ADM
}
