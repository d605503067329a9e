/*
 * Holds a user's id, mobile number and token as plain strings with getters and setters; after a
 * login the tests read the id and mobile back from the application.
 */
package com.nornetra.masterlightnew.entity;

public class UserInfo {
    private String id;
    private String mobile;
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
