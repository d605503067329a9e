package com.alibaba.security.realidentity;

/**
 * Stand-in for the real-name verification SDK (a sign-in service, not served): its outcomes.
 */
public enum ALRealIdentityResult {
    AUDIT_PASS, AUDIT_FAIL, AUDIT_NOT, AUDIT_EXCEPTION
}
