package com.nornetra.masterlightnew.entity;

import com.nornetra.masterlightnew.util.publicunit;

import java.io.Serializable;

/**
 * 接口请求的头部对象
 */
public class NtspHeader implements Serializable {

    /**
     * Fixed serial version for this Serializable header; keep it in mind when fields are added,
     * removed or renamed.
     */
    private static final long serialVersionUID = 1L;
    private static final String TAG = "NtspHeader";

    /**
     * 发布平台
     */
    private String clientversion;
    /**
     * 接口API密钥
     */
    private String apikey;
    /**
     * 版本号
     */
    private String version;
    /**
     * 会话编号
     */
    private String sessionid = "";

    /**
     * @return the clientversion
     */
    public String getClientversion() {
        // Every getter here routes its field through publicunit.isEmpty, so callers never read the
        // raw field value.
        return publicunit.isEmpty(clientversion);
    }

    /**
     * @param clientversion the clientversion to set
     */
    public void setClientversion(String clientversion) {
        this.clientversion = clientversion;
    }

    /**
     * @return the apikey
     */
    public String getApikey() {
        return publicunit.isEmpty(apikey);
    }

    /**
     * @param apikey the apikey to set
     */
    public void setApikey(String apikey) {
        this.apikey = apikey;
    }

    /**
     * @return the version
     */
    public String getVersion() {
        return publicunit.isEmpty(version);
    }

    /**
     * @param version the version to set
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return the sessionid
     */
    public String getSessionid() {
        // sessionid starts as an empty string, while the other fields start as null.
        return publicunit.isEmpty(sessionid);
    }

    /**
     * @param sessionid the sessionid to set
     */
    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }
}
