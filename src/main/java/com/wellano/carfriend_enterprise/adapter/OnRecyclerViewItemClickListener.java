/*
 * Callback receiving a clicked item's view and the data behind it.
 */
package com.wellano.carfriend_enterprise.adapter;

import android.view.View;

public interface OnRecyclerViewItemClickListener {
	void onItemClick(View view, Object data);
}
