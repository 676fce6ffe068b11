/*
 * Extends BaseEntity with one list of SignEntity.DataBean.XLINFOBean records, held by reference.
 */
package com.wellano.carfriend_enterprise.entity;

import java.util.List;

public class SignListEntity extends BaseEntity {

    private List<SignEntity.DataBean.XLINFOBean> listEntities;

    public List<SignEntity.DataBean.XLINFOBean> getListEntities() {
        return listEntities;
    }

    public void setListEntities(List<SignEntity.DataBean.XLINFOBean> listEntities) {
        this.listEntities = listEntities;
    }
}
