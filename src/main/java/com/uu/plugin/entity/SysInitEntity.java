/*
 * Holds start-up settings as strings: a qq_custumer value, an is_gift flag, gift task text,
 * agreement and privacy links, and vertical and horizontal URLs. The fields differ in their start
 * values, which decides whether a getter can return null before its setter runs.
 */
package com.uu.plugin.entity;

public class SysInitEntity {

    private String qq_custumer;
    /**
     * is_gift starts as "2" and the next three fields start as "", so their getters return
     * non-null until a setter is handed null.
     */
    private String is_gift = "2";
    private String gift_task_content = "";
    private String user_agreement_url = "";
    private String privacy_policy_url = "";
    /**
     * verticalUrl, horizontalUrl and qq_custumer have no start value and read null until set.
     */
    private String verticalUrl;
    private String horizontalUrl;

    public String getGift_task_content() {
        return gift_task_content;
    }

    public String getHorizontalUrl() {
        return horizontalUrl;
    }

    public String getIs_gift() {
        return is_gift;
    }

    public String getPrivacy_policy_url() {
        return privacy_policy_url;
    }

    public String getQq_custumer() {
        return qq_custumer;
    }

    public String getUser_agreement_url() {
        return user_agreement_url;
    }

    public String getVerticalUrl() {
        return verticalUrl;
    }

    public void setGift_task_content(String gift_task_content) {
        this.gift_task_content = gift_task_content;
    }

    public void setHorizontalUrl(String horizontalUrl) {
        this.horizontalUrl = horizontalUrl;
    }

    public void setIs_gift(String is_gift) {
        this.is_gift = is_gift;
    }

    public void setPrivacy_policy_url(String privacy_policy_url) {
        this.privacy_policy_url = privacy_policy_url;
    }

    public void setQq_custumer(String qq_custumer) {
        this.qq_custumer = qq_custumer;
    }

    public void setUser_agreement_url(String user_agreement_url) {
        this.user_agreement_url = user_agreement_url;
    }

    public void setVerticalUrl(String verticalUrl) {
        this.verticalUrl = verticalUrl;
    }
}
