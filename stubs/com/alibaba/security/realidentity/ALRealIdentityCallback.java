package com.alibaba.security.realidentity;

/**
 * Stand-in for the real-name verification SDK (a sign-in service, not served): its answer.
 */
public interface ALRealIdentityCallback {
    void onAuditResult(ALRealIdentityResult result, String code);
}
