/*
 * Carries three values set and read independently: a message, one result kept as a string and
 * another kept as a Boolean. Nothing keeps them consistent with each other.
 */
package com.nornetra.masterlightnew.entity;

public class RealNameAuthenticationInfo {
    private String msg;
    private String alRealIdentityResult;
    /**
     * This is a boxed Boolean, so it is null until set, and unboxing it before then throws
     * NullPointerException.
     */
    private Boolean realNameResult;

    public RealNameAuthenticationInfo() {
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Boolean getRealNameResult() {
        return realNameResult;
    }

    public void setRealNameResult(Boolean realNameResult) {
        this.realNameResult = realNameResult;
    }

    public String getAlRealIdentityResult() {
        return alRealIdentityResult;
    }

    public void setAlRealIdentityResult(String alRealIdentityResult) {
        this.alRealIdentityResult = alRealIdentityResult;
    }

}
