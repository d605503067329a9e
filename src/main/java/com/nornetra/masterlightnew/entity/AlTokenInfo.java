/*
 * A bean holding a single verifyToken string with its getter and setter.
 */
package com.nornetra.masterlightnew.entity;

public class AlTokenInfo {
    private String verifyToken;

    public String getVerifyToken() {
        return verifyToken;
    }

    public void setVerifyToken(String verifyToken) {
        this.verifyToken = verifyToken;
    }
}
