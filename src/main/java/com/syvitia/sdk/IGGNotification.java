/*
 * Message that is never changed after construction, carrying a name that IGGNotificationCenter
 * uses to pick observers, an optional sender object and optional extra data; the shorter
 * constructors leave the missing parts null.
 */
package com.syvitia.sdk;

public class IGGNotification {
    private String name;
    private Object object, userInfo;

    public IGGNotification(String name) {
        this(name, null, null);
    }

    public IGGNotification(String name, Object object) {
        this(name, object, null);
    }

    public IGGNotification(String name, Object object, Object userInfo) {
        this.name = name;
        this.object = object;
        this.userInfo = userInfo;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }

    public Object getUserInfo() {
        return userInfo;
    }
}
