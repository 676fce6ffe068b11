package com.wellano.carfriend_enterprise.chezai.bean;

/**
 * One app tile of the "my apps" editor (MyApActivity): an id and the name shown under the icon.
 */
public class MyApBean {

    private int id;
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
