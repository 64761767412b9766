/*
 * Holds the account fields that SharedPrefUtils.getUserInfo rebuilds from JSON with Gson and
 * setUserInfo writes back. Only name, password and enablePushNotification have setters, so they
 * are the only fields code can change once the object exists. The push setting is kept as a
 * String, not a boolean. getUser is the value UpdatePushTokenServer sends as the token request's
 * "name".
 */
package com.lanmetec.videomeetnew.pojo;

/**
 * The signed-in account ("data" of the sign-in and sign-up replies), stored by SharedPrefUtils.
 */
public class UserPojo {
    private String user;
    private String name;
    private String email;
    private String mobile;
    private String password;
    private String enablePushNotification;
    private String avtarPath;

    public String getUser() {
        return user;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEnablePushNotification() {
        return enablePushNotification;
    }

    public void setEnablePushNotification(String enablePushNotification) {
        this.enablePushNotification = enablePushNotification;
    }

    public String getAvtarPath() {
        return avtarPath;
    }
}
