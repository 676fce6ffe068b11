/*
 * Holds an id and content pair that both start as empty strings rather than null; each setter
 * returns this so calls can be chained, as in new BuyTrainSearchTipData().setId(a).setContent(b).
 */
package com.wellano.carfriend_enterprise.buytrainhours.bean;

public class BuyTrainSearchTipData {

    private String id = "";
    private String content = "";

    public String getId() {
        return id;
    }

    public BuyTrainSearchTipData setId(String id) {
        this.id = id;
        return this;
    }

    public String getContent() {
        return content;
    }

    public BuyTrainSearchTipData setContent(String content) {
        this.content = content;
        return this;
    }
}
