/*
 * Callback that reports the position of a clicked item.
 */
package com.wellano.carfriend_enterprise.banner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
