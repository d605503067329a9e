/*
 * A Serializable holder for a payment code and a Boolean result. It declares no serialVersionUID,
 * so Java computes one from the class's shape.
 */
package com.nornetra.masterlightnew.entity;

import java.io.Serializable;

public class WxPay implements Serializable {

    private String paycode;
    /**
     * This is a boxed Boolean that stays null until set.
     */
    private Boolean wxresult;

    public WxPay() {
    }

    public String getPaycode() {
        return paycode;
    }

    public void setPaycode(String paycode) {
        this.paycode = paycode;
    }

    public Boolean getWxresult() {
        return wxresult;
    }

    public void setWxresult(Boolean wxresult) {
        this.wxresult = wxresult;
    }
}
