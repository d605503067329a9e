/*
 * Pairs a code string with a Boolean result and does no checking between the two.
 */
package com.nornetra.masterlightnew.entity;

public class QrCodeInfo {
    private String QrCode;
    /**
     * This is a boxed Boolean, so it stays null until set, and unboxing an unset value throws
     * NullPointerException.
     */
    private Boolean QrCodeResult;

    public QrCodeInfo() {
    }

    public Boolean getQrCodeResult() {
        return QrCodeResult;
    }

    public void setQrCodeResult(Boolean qrCodeResult) {
        QrCodeResult = qrCodeResult;
    }

    public String getQrCode() {
        return QrCode;
    }

    public void setQrCode(String qrCode) {
        QrCode = qrCode;
    }

}
