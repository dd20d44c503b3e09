/*
 * Mutable value holder for the signed-in user: IGG ID, the key of the current login type, the
 * real-name verification state and the list of bound accounts, each read and written through plain
 * getters and setters with no validation.
 */
package com.syvitia.sdk.accountmanagementguideline.valueobject;

import com.syvitia.sdk.realname.bean.IGGRealNameVerificationState;

import java.util.List;

/**
 * 用户信息
 */
public class IGGUserProfile {

    //IGGID
    private String IGGID;

    //当前登录方式，key
    private String loginType;

    //实名认证状态
    private IGGRealNameVerificationState realNameVerificationState;

    //绑定的列表
    private List<IGGUserBindingProfile> bindingProfiles;

    public String getIGGID() {
        // Returns null until setIGGID has been called.
        return IGGID;
    }

    public void setIGGID(String IGGID) {
        this.IGGID = IGGID;
    }

    /**
     * 当前登录方式，key
     */
    public String getLoginType() {
        return loginType;
    }

    /**
     * 当前登录方式，key
     */
    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    /**
     * 实名认证状态
     */
    public IGGRealNameVerificationState getRealNameVerificationState() {
        return realNameVerificationState;
    }

    /**
     * 实名认证状态
     */
    public void setRealNameVerificationState(IGGRealNameVerificationState realNameVerificationState) {
        this.realNameVerificationState = realNameVerificationState;
    }

    /**
     * 绑定的列表
     */
    public List<IGGUserBindingProfile> getBindingProfiles() {
        return bindingProfiles;
    }

    /**
     * 绑定的列表
     */
    public void setBindingProfiles(List<IGGUserBindingProfile> bindingProfiles) {
        // Stores the caller's list reference itself, so later changes to that list show through
        // getBindingProfiles.
        this.bindingProfiles = bindingProfiles;
    }
}
