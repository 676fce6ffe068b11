/*
 * Serializable holder for one tag: the id and title come from the constructor or setters, and
 * checked can be toggled with setChecked. The three resource ids have only getters in this class,
 * so here they keep the default 0.
 */
package com.wellano.carfriend_enterprise.view.multitag;

import java.io.Serializable;

/**
 * Data of one tag of TagListView. Resource ids of 0 mean "not set".
 */
public class Tag implements Serializable {
    private int id;
    private String title;
    private boolean checked;
    private int backgroundResId;
    private int leftDrawableResId;
    private int rightDrawableResId;

    /**
     * Leaves id 0, title null and checked false.
     */
    public Tag() {
    }

    public Tag(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getBackgroundResId() {
        return backgroundResId;
    }

    public int getLeftDrawableResId() {
        return leftDrawableResId;
    }

    public int getRightDrawableResId() {
        return rightDrawableResId;
    }
}
