/*
 * Holds a public Id and Name as strings, reachable directly or through the accessors.
 */
package com.wellano.carfriend_enterprise.entity;

public class FeedbackBean {
    public String Id;
    public String Name;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
