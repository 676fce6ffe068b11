/*
 * Extends BaseEntity with three strings for validity, expiry time and QR code path, and overrides
 * the inherited data accessors.
 */
package com.wellano.carfriend_enterprise.entity;

public class SKQrCodeEntity extends BaseEntity {

	private String data;
	private String Yxq;// 有效期
	private String Expiretime;// 过期时间
	private String QrCode;// 二维码路径


	/**
	 * These overrides read and write this class's own data field, so a data field in a superclass,
	 * if there is one, is not touched by them.
	 */
	@Override
	public String getData() {
		return data;
	}

	@Override
	public void setData(String data) {
		this.data = data;
	}

	public String getYxq() {
		return Yxq;
	}

	public void setYxq(String yxq) {
		Yxq = yxq;
	}

	public String getExpiretime() {
		return Expiretime;
	}

	public void setExpiretime(String expiretime) {
		Expiretime = expiretime;
	}

	public String getQrCode() {
		return QrCode;
	}

	public void setQrCode(String qrCode) {
		QrCode = qrCode;
	}
}
