// Stand-in for Umeng feedback's UserInfo: no registry serves the Umeng feedback SDK.
package com.umeng.fb.model;

import java.util.Map;

/** The sender's details attached to feedback: a contact map (e.g. version, username, email). */
public class UserInfo {

    private Map<String, String> contact;

    public Map<String, String> getContact() {
        return contact;
    }

    public void setContact(Map<String, String> contact) {
        this.contact = contact;
    }
}
