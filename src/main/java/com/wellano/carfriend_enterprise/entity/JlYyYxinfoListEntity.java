/*
 * Extends BaseEntity with a list of JlYyYxinfoEntity items, stored and returned by reference with
 * no null or empty handling.
 */
package com.wellano.carfriend_enterprise.entity;

import java.util.List;

public class JlYyYxinfoListEntity extends BaseEntity {


    private List<JlYyYxinfoEntity> entities;

    public List<JlYyYxinfoEntity> getEntities() {
        return entities;
    }

    public void setEntities(List<JlYyYxinfoEntity> entities) {
        this.entities = entities;
    }
}
