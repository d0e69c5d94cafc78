/*
 * Read-only holder for one about record as the server's answer fills it; nothing here assigns the
 * fields, and there are only getters.
 */
package com.ixralor.malayalam.model;

/**
 * One about entry of the server's api.php answer.
 */
public class About {

    /**
     * No field has an initializer, so each one stays null when the answer lacks its value.
     */
    private String appName;
    private String appContact;
    private String appEmail;
    private String appWebsite;
    private String appDescription;
    private String appDevelpoby;
    private String appPrivacyPolicy;

    public String getAppName() {
        return appName;
    }

    public String getAppContact() {
        return appContact;
    }

    public String getAppEmail() {
        return appEmail;
    }

    public String getAppWebsite() {
        return appWebsite;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public String getAppDevelpoby() {
        return appDevelpoby;
    }

    public String getAppPrivacyPolicy() {
        return appPrivacyPolicy;
    }
}
