/*
 * A plain holder for a code string, a Boolean result and a message string, with no validation or
 * defaults.
 */
package com.nornetra.masterlightnew.entity;

public class AliPayCodeInfo {
    private String AliPayCode;
    /**
     * This is a boxed Boolean, so it stays null until it is set, and any caller that unboxes it
     * must handle the unset case.
     */
    private Boolean AliPayCodeResult;
    private String AliPayMsg;

    public AliPayCodeInfo() {
    }

    public String getAliPayCode() {
        return AliPayCode;
    }

    public void setAliPayCode(String aliPayCode) {
        AliPayCode = aliPayCode;
    }


    public Boolean getAliPayCodeResult() {
        return AliPayCodeResult;
    }

    public void setAliPayCodeResult(Boolean aliPayCodeResult) {
        AliPayCodeResult = aliPayCodeResult;
    }

    public String getAliPayMsg() {
        return AliPayMsg;
    }

    public void setAliPayMsg(String aliPayMsg) {
        AliPayMsg = aliPayMsg;
    }

}
