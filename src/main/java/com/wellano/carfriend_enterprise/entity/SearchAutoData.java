package com.wellano.carfriend_enterprise.entity;

/**
 * One entry of the search history shown under the search box. Setters return this so calls can be
 * chained.
 */
public class SearchAutoData {

    private String id = "";
    private String content = "";

    public String getId() {
        return id;
    }

    public SearchAutoData setId(String id) {
        this.id = id;
        return this;
    }

    public String getContent() {
        return content;
    }

    public SearchAutoData setContent(String content) {
        this.content = content;
        return this;
    }
}
