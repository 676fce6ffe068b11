package com.wellano.carfriend_enterprise.entity;

import android.view.View.OnClickListener;

/**
 * Title-bar state of one page of the old MainLayout: title text, title icon (0 = none), texts of the
 * left and right buttons and their click listeners (null = none).
 */
public class HeadStat {

    private String text;
    private int icon;
    private String left;
    private String right;
    private OnClickListener leftClick;
    private OnClickListener rightClick;

    public HeadStat(String text, int icon, String left, String right, OnClickListener leftClick, OnClickListener rightClick) {
        this.text = text;
        this.icon = icon;
        this.left = left;
        this.right = right;
        this.leftClick = leftClick;
        this.rightClick = rightClick;
    }

    public String getText() {
        return text;
    }

    public int getIcon() {
        return icon;
    }

    public String getLeft() {
        return left;
    }

    public String getRight() {
        return right;
    }

    public OnClickListener getLeftClick() {
        return leftClick;
    }

    public OnClickListener getRightClick() {
        return rightClick;
    }
}
