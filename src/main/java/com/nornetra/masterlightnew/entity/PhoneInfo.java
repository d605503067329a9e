/*
 * Collects a member id, a phone number and a set of device descriptors covering brand, type,
 * memory, storage, Android and OEM type, CPU and Wi-Fi, all as plain strings. Each of the thirteen
 * fields has a getter and a setter that store and return the value unchanged. Nothing is computed,
 * validated or defaulted, so a fresh instance has every field null, and callers fill in only the
 * fields they have.
 */
package com.nornetra.masterlightnew.entity;

public class PhoneInfo {
    /**
     * It is set apart from the device fields below, and this class neither links it to them nor
     * checks it against them.
     */
    private String memberid;

    private String mobile;
    private String mobile_meid;
    private String mobile_brand;
    private String mobile_type;
    /**
     * The memory and storage fields are strings rather than numbers, so units and formatting are
     * whatever the caller supplies, and no size arithmetic happens here.
     */
    private String mobile_memory;
    private String mobile_onlymemory;
    private String mobile_storagesize;
    private String mobile_onlystorage;
    /**
     * The Android and OEM type values are stored as given; no version parsing or comparison takes
     * place in this class.
     */
    private String mobile_androidtype;
    private String mobile_oemtype;
    private String mobile_cpu;
    private String mobile_wifi;

    public PhoneInfo() {
    }

    /**
     * The accessor pairs do not follow field order. This pair comes first, and memberid and mobile
     * follow it.
     */
    public String getMobile_meid() {
        return mobile_meid;
    }

    public void setMobile_meid(String mobile_meid) {
        this.mobile_meid = mobile_meid;
    }

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile_brand() {
        return mobile_brand;
    }

    public void setMobile_brand(String mobile_brand) {
        this.mobile_brand = mobile_brand;
    }

    public String getMobile_type() {
        return mobile_type;
    }

    public void setMobile_type(String mobile_type) {
        this.mobile_type = mobile_type;
    }

    public String getMobile_memory() {
        return mobile_memory;
    }

    public void setMobile_memory(String mobile_memory) {
        this.mobile_memory = mobile_memory;
    }

    public String getMobile_onlymemory() {
        return mobile_onlymemory;
    }

    public void setMobile_onlymemory(String mobile_onlymemory) {
        this.mobile_onlymemory = mobile_onlymemory;
    }

    public String getMobile_storagesize() {
        return mobile_storagesize;
    }

    public void setMobile_storagesize(String mobile_storagesize) {
        this.mobile_storagesize = mobile_storagesize;
    }

    public String getMobile_onlystorage() {
        return mobile_onlystorage;
    }

    public void setMobile_onlystorage(String mobile_onlystorage) {
        this.mobile_onlystorage = mobile_onlystorage;
    }

    public String getMobile_androidtype() {
        return mobile_androidtype;
    }

    public void setMobile_androidtype(String mobile_androidtype) {
        this.mobile_androidtype = mobile_androidtype;
    }

    public String getMobile_oemtype() {
        return mobile_oemtype;
    }

    public void setMobile_oemtype(String mobile_oemtype) {
        this.mobile_oemtype = mobile_oemtype;
    }

    public String getMobile_cpu() {
        return mobile_cpu;
    }

    public void setMobile_cpu(String mobile_cpu) {
        this.mobile_cpu = mobile_cpu;
    }

    public String getMobile_wifi() {
        return mobile_wifi;
    }

    public void setMobile_wifi(String mobile_wifi) {
        this.mobile_wifi = mobile_wifi;
    }
}
