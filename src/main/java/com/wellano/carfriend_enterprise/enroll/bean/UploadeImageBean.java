package com.wellano.carfriend_enterprise.enroll.bean;

/**
 * Result of an image upload. The screens that declare a field of this type upload through the
 * Aliyun OSS client instead and never fill it.
 */
public class UploadeImageBean {
}
