/*
 * Serializable holder of three public strings, img, description and url, with no methods.
 */
package com.wellano.carfriend_enterprise.entity;

import java.io.Serializable;

public class HomeImgBean implements Serializable{
    public static final String TAG = "HomeImgBean";

    public String img;
    public String description;
    public String url;

}
