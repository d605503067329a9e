/*
 * Pairs a code string with a Boolean result; the setters store values and the getters return them
 * unchanged.
 */
package com.nornetra.masterlightnew.entity;

public class BankCardInfo {
    private String BankCardCode;
    /**
     * This is a boxed Boolean, so it is null until set rather than false.
     */
    private Boolean BankCardResult;


    public BankCardInfo() {
    }

    public Boolean getBankCardResult() {
        return BankCardResult;
    }

    public void setBankCardResult(Boolean bankCardResult) {
        BankCardResult = bankCardResult;
    }

    public String getBankCardCode() {
        return BankCardCode;
    }

    public void setBankCardCode(String bankCardCode) {
        BankCardCode = bankCardCode;
    }

}
