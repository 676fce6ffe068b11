package com.wellano.carfriend_enterprise.record.controller;

import android.view.View;

/** Fills the docked group header for the group it now stands for. */
public interface IDockingHeaderUpdateListener {

    void onUpdate(View headerView, int groupPosition, boolean expanded);
}
