/*
 * Callback that receives a clicked XLINFOBean entry, its position and one further int.
 */
package com.wellano.carfriend_enterprise.Interface;

import com.wellano.carfriend_enterprise.entity.SignEntity;

public interface SignViewItemClick {
    void onItemClick(SignEntity.DataBean.XLINFOBean data, int position, int i);
}
