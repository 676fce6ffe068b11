package com.wellano.carfriend_enterprise.entity;

public class SmsRandCodeEntity extends BaseEntity {

	/**
	 * Does the same as the default constructor Java would supply.
	 */
	public SmsRandCodeEntity() {
	}
}
