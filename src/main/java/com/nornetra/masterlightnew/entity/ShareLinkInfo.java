/*
 * Bundles the settings for one share action: the link's title, description and address, an icon
 * choice, flags for which extra options to show, a face-to-face share link, a share type, a
 * picture list and a list display type. All eleven fields are strings, and that includes the
 * isShow flags. Whatever the setter receives is kept as is; nothing here parses a flag into a
 * boolean or checks any value.
 */
package com.nornetra.masterlightnew.entity;

public class ShareLinkInfo {

    private String shareLinkTitle; //链接标题
    private String shareLinkDescribe; //链接描述
    private String shareLinkUrl; //链接地址
    /**
     * One string holds either a URL or a named logo, and this class does not tell the two apart;
     * whoever reads the value must decide which it is.
     */
    private String shareLinkIcon; //logo类型（URL，loginlogo,loginback,）
    /**
     * The flag stays a string, so each caller must agree on the text it uses for shown and hidden.
     */
    private String isShowFaceShare; //显示面对面分享
    private String isShowGeneratePictures; //显示生成图片
    private String FaceShareUrl; //面对面分享链接
    private String isShowCopyUrl; //显示复制链接
    /**
     * The value is stored without checking, and the limit noted beside it is not enforced here.
     */
    private String shareType; //分享类型（仅限 WX）
    /**
     * This is a single string, not a collection, so any splitting into separate pictures happens
     * outside this class.
     */
    private String sharePicList; //分享图片列表
    private String iconType; //列表显示类型（button,list）

    public ShareLinkInfo() {
    }

    public String getShareLinkTitle() {
        return shareLinkTitle;
    }

    public void setShareLinkTitle(String shareLinkTitle) {
        this.shareLinkTitle = shareLinkTitle;
    }

    public String getShareLinkDescribe() {
        return shareLinkDescribe;
    }

    public void setShareLinkDescribe(String shareLinkDescribe) {
        this.shareLinkDescribe = shareLinkDescribe;
    }

    public String getShareLinkUrl() {
        return shareLinkUrl;
    }

    public void setShareLinkUrl(String shareLinkUrl) {
        this.shareLinkUrl = shareLinkUrl;
    }

    public String getIsShowFaceShare() {
        return isShowFaceShare;
    }

    public void setIsShowFaceShare(String isShowFaceShare) {
        this.isShowFaceShare = isShowFaceShare;
    }

    public String getIsShowGeneratePictures() {
        return isShowGeneratePictures;
    }

    public void setIsShowGeneratePictures(String isShowGeneratePictures) {
        this.isShowGeneratePictures = isShowGeneratePictures;
    }

    public String getFaceShareUrl() {
        return FaceShareUrl;
    }

    public void setFaceShareUrl(String faceShareUrl) {
        FaceShareUrl = faceShareUrl;
    }

    public String getIsShowCopyUrl() {
        return isShowCopyUrl;
    }

    public void setIsShowCopyUrl(String isShowCopyUrl) {
        this.isShowCopyUrl = isShowCopyUrl;
    }

    /**
     * The accessor pairs do not follow field order, and the icon pair sits after the copy-url
     * pair.
     */
    public String getShareLinkIcon() {
        return shareLinkIcon;
    }

    public void setShareLinkIcon(String shareLinkIcon) {
        this.shareLinkIcon = shareLinkIcon;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getSharePicList() {
        return sharePicList;
    }

    public void setSharePicList(String sharePicList) {
        this.sharePicList = sharePicList;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

}
