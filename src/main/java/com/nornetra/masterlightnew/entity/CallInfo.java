/*
 * Holds two call-related values, both kept as strings; nothing is parsed or validated, so a getter
 * returns exactly what its setter received.
 */
package com.nornetra.masterlightnew.entity;

public class CallInfo {
    private String CallLong;
    private String CallTime;

    public CallInfo() {
    }

    public String getCallLong() {
        return CallLong;
    }

    public void setCallLong(String callLong) {
        CallLong = callLong;
    }

    public String getCallTime() {
        return CallTime;
    }

    public void setCallTime(String callTime) {
        CallTime = callTime;
    }

}
