/*
 * Adds nothing to BaseEntity; a separate type over the same code, message and data.
 */
package com.wellano.carfriend_enterprise.entity;

public class UpdateUserInfoEntity extends BaseEntity {
}
