/*
 * Realm-stored copy of the about record, filled field by field through setters and keyed by name,
 * so an insert-or-update with the same name replaces the stored row. Only nextRefreshTime can be
 * read back here, which lets a refresh decide whether the row is due again.
 */
package com.ixralor.malayalam.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The stored about entry.
 */
public class RealmAbout extends RealmObject {

    @PrimaryKey
    private String name;
    private String contact;
    private String mail;
    private String website;
    private String description;
    private String developedBy;
    private String privacyPolicy;
    /**
     * Time after which the row counts as stale; FetchWorkTest sets such times to 0 to force a
     * refetch.
     */
    private long nextRefreshTime;

    public long getNextRefreshTime() {
        return nextRefreshTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDevelopedBy(String developedBy) {
        this.developedBy = developedBy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public void setNextRefreshTime(long nextRefreshTime) {
        this.nextRefreshTime = nextRefreshTime;
    }
}
