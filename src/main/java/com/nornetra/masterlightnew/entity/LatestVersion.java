/*
 * Carries update information: a version, its name, an upgrade type, a download link, release notes
 * and a second download link. The setters store values unchanged. Five getters return their field
 * passed through publicunit.isEmpty rather than the raw field, while getCompatible_url returns its
 * field as stored.
 */
package com.nornetra.masterlightnew.entity;

import com.nornetra.masterlightnew.util.publicunit;

public class LatestVersion {
    private String version;             //最新版本
    private String versionname;         //版本名称
    private String upgrade;             //建议更新类型
    private String url;                 //下载链接
    private String introduction;        //更新说明
    private String compatible_url;      //低于的安卓版本使用的下载链接

    public LatestVersion() {
    }

    /**
     * Unlike the other getters, this returns the field without publicunit.isEmpty, so it is null
     * if it was never set.
     */
    public String getCompatible_url() {
        return compatible_url;
    }

    public void setCompatible_url(String compatible_url) {
        this.compatible_url = compatible_url;
    }

    public String getVersion() {
        // The result is whatever publicunit.isEmpty gives for the stored field, not the field
        // itself. The same holds for the versionname, upgrade, url and introduction getters below.
        return publicunit.isEmpty(version);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionname() {
        return publicunit.isEmpty(versionname);
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public String getUpgrade() {
        return publicunit.isEmpty(upgrade);
    }

    public void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    public String getUrl() {
        return publicunit.isEmpty(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIntroduction() {
        return publicunit.isEmpty(introduction);
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }
}
