package com.wellano.carfriend_enterprise.entity;

/**
 * Result of binding a coach account (JsonToEntity.getbinDingEmpAccountEntity): the login account
 * fields (a subset of the login answer's, so it is the login entity); getData() holds the raw response.
 */
public class BinDingEmpAccountEntity extends LoginEntity {
}
