package com.alibaba.security.cloud;

import android.content.Context;

import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;

/**
 * Plain stand-in for the real-name verification service (a sign-in service, not rebuilt): it
 * verifies nobody and answers AUDIT_NOT, unless a test's own call to {@link #setResult} sets
 * another answer.
 */
public class CloudRealIdentityTrigger {
    private static ALRealIdentityResult result = ALRealIdentityResult.AUDIT_NOT;

    public static void setResult(ALRealIdentityResult answer) {
        result = answer;
    }

    public static void start(Context context, String verifyToken, ALRealIdentityCallback callback) {
        callback.onAuditResult(result, result.name());
    }
}
