package com.wellano.carfriend_enterprise.entity;

/**
 * Evaluation items of a coach. Only the item type is referred to; the items themselves are read
 * through JlPjXmInfoBean2.
 */
public class JlPjXmInfoBean {

    public static class DataBean {
    }
}
